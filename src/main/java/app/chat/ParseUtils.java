package app.chat;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class ParseUtils {
   public static final Gson gson = new Gson();

   /**
    * Returns null for null, empty or malformed input, and for JSON that is not an object, such as
    * an array or the literal null. Callers cannot tell these cases apart.
    */
   public static final Map parseJsonMap(String jsonString) {
      if (jsonString != null && jsonString.length() != 0) {
         try {
            Object parsed = gson.fromJson(jsonString, Map.class);
            if (parsed instanceof Map) {
               return (Map) parsed;
            }
         } catch (Exception e) {
            // Malformed JSON counts as no data.
         }
      }

      return null;
   }

   /**
    * Strings are returned as they are, and other values go through toString, so a Gson number 5
    * comes back as "5.0". A missing key, a null value or text reading "null" gives "".
    */
   public static final String getStringOrEmpty(Map map, String key) {
      Object value = map.get(key);
      if (value != null) {
         if (value instanceof String) {
            return (String) value;
         }

         String text = value.toString();
         if (!Objects.equals(text, "null")) {
            return text;
         }
      }

      return "";
   }

   public static final double toDouble(Object value) {
      double result = 0.0;
      if (value != null) {
         if (value instanceof Number) {
            result = ((Number) value).doubleValue();
         } else if (value instanceof String) {
            Double parsed = StringsKt.toDoubleOrNull((String) value);
            if (parsed != null) {
               result = parsed;
            }
         }
      }

      return result;
   }

   /**
    * Numeric strings are parsed as doubles and truncated toward zero, so "3.9" gives 3 and "-2.5"
    * gives -2. Anything else gives 0.
    */
   public static final int toInt(Object value) {
      int result = 0;
      if (value != null) {
         if (value instanceof Number) {
            result = ((Number) value).intValue();
         } else if (value instanceof String) {
            Double parsed = StringsKt.toDoubleOrNull((String) value);
            if (parsed != null) {
               result = (int) parsed.doubleValue();
            }
         }
      }

      return result;
   }

   /**
    * Converts a positive Number, a digit-only string or a date string to epoch milliseconds. Every
    * other case, including zero or a negative number, yields 0.
    */
   public static final long toTimestamp(Object value) {
      long result = 0L;
      if (value != null) {
         if (value instanceof Number) {
            Number number = (Number) value;
            if (number.longValue() > 0L) {
               return number.longValue();
            }
         } else if (value instanceof Long) {
            Number number = (Number) value;
            if (number.longValue() > 0L) {
               return number.longValue();
            }
         } else if (value instanceof Double) {
            Number number = (Number) value;
            if (number.doubleValue() > 0.0) {
               return (long) number.doubleValue();
            }
         } else {
            String s = value.toString();
            if (s.length() != 0) {
               // A single non-digit character, including a leading "-", sends the whole string to
               // date parsing, so "-5" ends as 0.
               for (int i = 0; i < s.length(); i++) {
                  if (!Character.isDigit(s.charAt(i))) {
                     // Not a plain number: try the ISO-like date formats.
                     String normalized = StringsKt.replace(s, ' ', 'T', false);
                     // The pattern with milliseconds is tried first. Both patterns use the default
                     // locale and time zone, and leniency is off, so out-of-range fields fail.
                     // DateFormat.parse need not consume the whole string, so text after a match
                     // is ignored.
                     for (String pattern : CollectionsKt.listOf(new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"})) {
                        try {
                           DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                           format.setLenient(false);
                           Date date = format.parse(normalized);
                           if (date != null) {
                              return date.getTime();
                           }
                        } catch (Exception e) {
                           // Try the next pattern.
                        }
                     }

                     return result;
                  }
               }

               // Digit-only text too large for a long parses to null here and so yields 0.
               Long parsed = StringsKt.toLongOrNull(s);
               if (parsed != null) {
                  result = parsed;
               }

               return result;
            }
         }
      }

      return result;
   }

   /**
    * A JSON object with a non-empty "url" wins. Otherwise, including JSON without a url, the
    * method returns the text between src=' and the next quote: "<img src='a.png'>" gives "a.png".
    * No match gives "".
    */
   public static final String extractImageUrl(String content) {
      if (content != null && content.length() != 0) {
         if (StringsKt.startsWith(StringsKt.trim(content).toString(), "{", false)) {
            Map urlData = parseJsonMap(content);
            Object urlValue;
            String urlStr;
            if (urlData == null || (urlValue = urlData.get("url")) == null || (urlStr = urlValue.toString()) == null) {
               urlStr = "";
            }

            if (urlStr.length() > 0) {
               return urlStr;
            }
         }

         // Fall back to an HTML-like src='...' attribute.
         int start = StringsKt.indexOf(content, "src='", 0, false);
         if (start != -1) {
            // Skips the five characters of src=' so the substring starts at the url itself.
            start += 5;
            int end = StringsKt.indexOf(content, "'", start, false);
            if (end != -1) {
               return content.substring(start, end);
            }
         }
      }

      return "";
   }

   /**
    * Returns null only when the content does not parse as a JSON object. A missing lat or lng
    * becomes 0.0, and a missing text field becomes "".
    */
   public static final LocationBody parseLocation(String content) {
      Map locData = parseJsonMap(content);
      if (locData == null) {
         return null;
      }

      double lat = toDouble(locData.get("lat"));
      double lng = toDouble(locData.get("lng"));
      String name = getStringOrEmpty(locData, "name");
      String address = getStringOrEmpty(locData, "address");
      String snapshotUrl = getStringOrEmpty(locData, "snapshotUrl");
      LocationBody location = new LocationBody();
      location.lat = lat;
      location.lng = lng;
      location.name = name;
      location.address = address;
      location.snapshotUrl = snapshotUrl;
      return location;
   }

   public static final MediaBody parseFileInfo(String content) {
      Map fileData = parseJsonMap(content);
      if (fileData == null) {
         return null;
      }

      String url = getStringOrEmpty(fileData, "url");
      String filename = getStringOrEmpty(fileData, "filename");
      // filesize accepts a number or a numeric string, truncated to a long the way toInt
      // truncates, so "1.5e3" gives 1500.
      Object sizeValue = fileData.get("filesize");
      long fileSize = 0L;
      if (sizeValue != null) {
         if (sizeValue instanceof Number) {
            fileSize = ((Number) sizeValue).longValue();
         } else if (sizeValue instanceof String) {
            Double parsed = StringsKt.toDoubleOrNull((String) sizeValue);
            if (parsed != null) {
               fileSize = (long) parsed.doubleValue();
            }
         }
      }

      int width = toInt(fileData.get("width"));
      int height = toInt(fileData.get("height"));
      String type = getStringOrEmpty(fileData, "type");
      int duration = toInt(fileData.get("duration"));
      MediaBody media = new MediaBody();
      media.url = url;
      media.filename = filename;
      media.filesize = fileSize;
      media.width = width;
      media.height = height;
      media.type = type;
      media.duration = duration;
      return media;
   }

   /**
    * Takes the text after the last dot, lowercases it and maps known extensions to category keys.
    * A name without a dot has an empty extension and so gets "text"; "Report.DOCX" gives "word".
    */
   public static final String getFileCategory(String fileName) {
      if (fileName.length() == 0) {
         return "text";
      }

      String ext = StringsKt.substringAfterLast(fileName, '.', "");
      ext = ext.toLowerCase(Locale.getDefault());
      switch (ext) {
         case "aac":
         case "m4a":
         case "mp3":
         case "wav":
            return "muss";
         case "doc":
         case "docx":
            return "word";
         case "pdf":
            return "pdf";
         case "pps":
         case "ppt":
         case "pptx":
            return "ppt";
         case "rar":
         case "zip":
            return "rar";
         case "xls":
         case "xlsx":
            return "excel";
         default:
            return "text";
      }
   }

   /**
    * Steps by powers of 1024 and prints two decimals in the default locale: 1536 gives "1.50 KB"
    * and 1048576 gives "1.00 MB". Negative sizes fall into the byte branch.
    */
   public static final String formatFileSize(long size) {
      double bytes = (double) size;
      if (size < 1024L) {
         return String.format(Locale.getDefault(), "%.2f B", bytes);
      } else if (size < 1048576L) {
         return String.format(Locale.getDefault(), "%.2f KB", bytes / 1024.0);
      } else if (size < 1073741824L) {
         return String.format(Locale.getDefault(), "%.2f MB", bytes / 1048576.0);
      } else {
         return String.format(Locale.getDefault(), "%.2f GB", bytes / 1.073741824E9);
      }
   }
}
