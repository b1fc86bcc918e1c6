/*
 * Navigation target: a page name, two keys and a styled link title.
 */
package com.raldera.okhelp.db.model;

public class JumpEntity {

    public String page;

    public String key1;

    public String key2;

    public TxtEntity link_title;

}
