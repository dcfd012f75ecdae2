/*
 * Loads the saved intro screen images for the active form configuration as bitmaps. It finds the
 * first parameter of type "introScreens", then that parameter's first item named "android". It
 * sorts the item's key values by a digit and decodes each "URL=" entry from the "IntroScreens"
 * directory. Files that are missing or fail to decode are skipped. An empty list comes back
 * whenever the configuration, parameters, matching item or key values are absent.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class IntroScreenLoader {
   /**
    * Returns null when no file exists under the stripped name, so callers can skip missing
    * downloads.
    */
   static File getIntroScreenFile(Context context, String introScreenName) {
      File introScreensFolder = (new ContextWrapper(context)).getDir("IntroScreens", 0);
      String formattedName = null;
      if(introScreenName != null) {
         // This is the same stripping rule used when the file is saved, so "slide_2.png" maps to
         // "slide2png".
         formattedName = introScreenName.replaceAll("[^A-Za-z0-9]", "");
      }

      File fullFile = new File(introScreensFolder, formattedName);
      return fullFile.exists()?fullFile:null;
   }

   public static List<Bitmap> loadIntroBitmaps(Context context) {
      ArrayList<Bitmap> bitmaps = new ArrayList<>();
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decodes at a quarter of the width and height. For example, a 1080x1920 image becomes
      // 270x480.
      options.inSampleSize = 4;
      Configuration activeConfig = FormConfigUtils.findActiveConfig();
      if(activeConfig != null) {
         List<Parameter> parameters = activeConfig.parameters;
         if(parameters != null) {
            Iterator<Parameter> parameterIterator = parameters.iterator();

            LookupItem androidItem = null;
            List<LookupItem> items;
            // Stops at the first parameter whose type matches "introScreens" ignoring case. If
            // none matches, items stays null and no android item is chosen.
            while(true) {
               if(!parameterIterator.hasNext()) {
                  items = null;
                  break;
               }

               Parameter parameter = parameterIterator.next();
               if(parameter.type != null && parameter.type.equalsIgnoreCase("introScreens")) {
                  items = parameter.items;
                  break;
               }
            }

            if(items != null) {
               Iterator<LookupItem> itemIterator = items.iterator();

               while(itemIterator.hasNext()) {
                  LookupItem item = itemIterator.next();
                  // The first item named "android", ignoring case, wins; any later ones are
                  // ignored.
                  if(item.item != null && item.item.equalsIgnoreCase("android")) {
                     androidItem = item;
                     break;
                  }
               }
            }

            if(androidItem != null) {
               if(androidItem.keyvalues != null && !androidItem.keyvalues.isEmpty()) {
                  List<String> keyValues = androidItem.keyvalues;
                  // Orders entries by the digit five characters before the end; unreadable ones count as equal
                  Collections.sort(keyValues, new Comparator<String>() {
                     @Override
                     public final int compare(String first, String second) {
                        Integer firstDigit = -1;
                        Integer secondDigit = -1;

                        String message;
                        try {
                           // Strings of five characters or fewer keep -1 and compare as equal. For
                           // "URL=slide2.png" (length 14), index 9 holds '2', so it sorts before
                           // "URL=slide3.png".
                           if(first != null && first.length() > 5) {
                              firstDigit = Integer.parseInt(Character.toString(first.charAt(first.length() - 5)));
                           }

                           if(second != null && second.length() > 5) {
                              secondDigit = Integer.parseInt(Character.toString(second.charAt(second.length() - 5)));
                           }
                        } catch (Exception e) {
                           message = e.getMessage();
                        }

                        // If either side has no readable digit, for example because parsing threw,
                        // the result is 0 and the pair is left in place.
                        if(firstDigit != -1 && secondDigit != -1) {
                           if(firstDigit > secondDigit) {
                              return 1;
                           }

                           if(firstDigit.intValue() < secondDigit) {
                              return -1;
                           }
                        }

                        return 0;
                     }
                  });
                  Iterator<String> keyValueIterator = keyValues.iterator();

                  while(keyValueIterator.hasNext()) {
                     String keyValue = keyValueIterator.next();
                     // substring(4) drops the first four characters. For "URL=slide2.png" it
                     // passes "slide2.png", which becomes the file name "slide2png".
                     if(keyValue.contains("URL=")) {
                        File imageFile = getIntroScreenFile(context, keyValue.substring(4));
                        if(imageFile != null) {
                           Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
                           if(bitmap != null) {
                              bitmaps.add(bitmap);
                           }
                        }
                     }
                  }
               }

               // Once an android item is found, its result is returned here even when no bitmap
               // could be decoded.
               return bitmaps;
            }
         }
      }

      return bitmaps;
   }
}
