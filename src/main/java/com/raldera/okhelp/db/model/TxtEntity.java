/*
 * Text with a color string; Serializable, and used as JumpEntity's link title.
 */
package com.raldera.okhelp.db.model;

import java.io.Serializable;

public class TxtEntity implements Serializable {

    public String text;

    public String color;
    
}
