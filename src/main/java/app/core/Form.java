/*
 * A serializable form record whose five public fields Gson maps from JSON keys of the same names,
 * including a nested TemplateInfo. The empty constructor leaves every field null, and the other
 * one sets all five in argument order. toString embeds the nested template's own toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Form implements Serializable {
    @SerializedName("idFormTemplate")
    public Long idFormTemplate;
    @SerializedName("cid")
    public String cid;
    @SerializedName("formTemplate")
    public TemplateInfo formTemplate;
    @SerializedName("template")
    public String template;
    @SerializedName("ver")
    public String ver;

    public Form() {
    }

    public Form(Long idFormTemplate, String cid, TemplateInfo formTemplate, String template, String ver) {
        this.idFormTemplate = idFormTemplate;
        this.cid = cid;
        this.formTemplate = formTemplate;
        this.template = template;
        this.ver = ver;
    }

    public String toString() {
        return "Form{idFormTemplate=" + this.idFormTemplate + ", cid='" + this.cid + '\'' + ", formTemplate=" + this.formTemplate + ", template='" + this.template + '\'' + ", ver='" + this.ver + '\'' + '}';
    }
}
