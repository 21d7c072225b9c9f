/*
 * Plain data holder for one operation detail entry: a type label, a description text, an id and an
 * integer font style, with the font field read and written through the FontStyle accessors.
 */
package com.tallaza.sop.model;

public class OperationDetailModel {



    private String Type,desc;
    private   int font,id;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFontStyle() {
        return font;
    }

    public void setFontStyle(int font) {
        this.font = font;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


}
