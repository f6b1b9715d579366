/*
 * Gson builds a listen-page module from mid, mtitle and categorys. Its categories reuse the Type
 * bean, which also backs the type database table, so a category parsed here has the same shape as
 * a stored one.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A module of the listen page: id, title and its categories.
 */
public class Modules {
    @SerializedName("mid")
    private String mid;
    @SerializedName("mtitle")
    private String mtitle;
    /**
     * The JSON key is categorys. Each element is a full Type with cid, cimage, ctitle and
     * cversion.
     */
    @SerializedName("categorys")
    private List<Type> categorys;

    public Modules() {
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public List<Type> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<Type> categorys) {
        this.categorys = categorys;
    }
}
