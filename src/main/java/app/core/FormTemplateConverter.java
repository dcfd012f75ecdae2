package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

/**
 * greenDAO stores the FormTemplate column as serialized bytes.
 */
public final class FormTemplateConverter
  implements PropertyConverter<FormTemplate, byte[]>
{
  public final FormTemplate convertToEntityProperty(byte[] paramArrayOfByte)
  {
    return fromBytes(paramArrayOfByte);
  }
  
  public final byte[] convertToDatabaseValue(FormTemplate paramFormTemplate)
  {
    return TravelUtils.serialize(paramFormTemplate);
  }
  
  /**
   * Any read failure returns null, so a corrupt blob loads as no template.
   */
  public static FormTemplate fromBytes(byte[] paramArrayOfByte)
  {
    try
    {
      return (FormTemplate)TravelUtils.deserialize(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      localException.getMessage();
    }
    return null;
  }
  
  /**
   * This is the same path greenDAO uses on write.
   */
  public static byte[] toBytes(FormTemplate paramFormTemplate)
  {
    return TravelUtils.serialize(paramFormTemplate);
  }
}
