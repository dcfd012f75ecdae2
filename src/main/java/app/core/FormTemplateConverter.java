/*
 * greenDAO property converter that stores a FormTemplate as a byte-array column by serializing it
 * through TravelUtils and reads it back by deserializing.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

public final class FormTemplateConverter
  implements PropertyConverter<FormTemplate, byte[]>
{
  public final FormTemplate convertToEntityProperty(byte[] bytes)
  {
    return fromBytes(bytes);
  }
  
  public final byte[] convertToDatabaseValue(FormTemplate template)
  {
    return TravelUtils.serialize(template);
  }
  
  /**
   * Returns null when deserialization or the cast to FormTemplate throws.
   */
  public static FormTemplate fromBytes(byte[] bytes)
  {
    try
    {
      return (FormTemplate)TravelUtils.deserialize(bytes);
    }
    catch (Exception e)
    {
      e.getMessage();
    }
    return null;
  }
  
  public static byte[] toBytes(FormTemplate template)
  {
    return TravelUtils.serialize(template);
  }
}
