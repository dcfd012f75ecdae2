/*
 * Serializable data holder for a form with a template id, a cid, a nested FormTemplate, a template
 * string and a ver string. Gson maps each field to the JSON key of the same name. toString renders
 * all five as Form{idFormTemplate=…, cid='…', formTemplate=…, template='…', ver='…'}, quoting only
 * the string fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Form2
  implements Serializable
{
  @SerializedName("idFormTemplate")
  public Long idFormTemplate;
  @SerializedName("cid")
  public String cid;
  @SerializedName("formTemplate")
  public FormTemplate formTemplate;
  @SerializedName("template")
  public String template;
  @SerializedName("ver")
  public String ver;
  
  /**
   * Leaves every field null.
   */
  public Form2() {}
  
  public Form2(Long idFormTemplate, String cid, FormTemplate formTemplate, String template, String ver)
  {
    this.idFormTemplate = idFormTemplate;
    this.cid = cid;
    this.formTemplate = formTemplate;
    this.template = template;
    this.ver = ver;
  }
  
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("Form{").append("idFormTemplate=").append(idFormTemplate).append(", cid='").append(cid).append('\'').append(", formTemplate=").append(formTemplate).append(", template='").append(template).append('\'').append(", ver='").append(ver).append('\'').append('}');
    return builder.toString();
  }
}
