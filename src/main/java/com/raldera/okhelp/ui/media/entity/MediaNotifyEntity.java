/*
 * Carries the type code parsed from a JSON notify message.
 */
package com.raldera.okhelp.ui.media.entity;

public class MediaNotifyEntity {

    public int type;//0 计时器
}
