/*
 * Holds one entry of the theme list as parsed from the server. Equality covers all five fields, so
 * two items with identical data compare equal and are meant to hash alike.
 */
package app.theme;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeItem {

   public final boolean isDefault;

   public final String previewUrl;

   public final long themeId;

   public final String themeName;

   public final String updateTime;

   /**
    * The parameter order is id, name, preview URL, updateTime, isDefault, which is the order
    * ThemeListCallback uses when it builds items.
    */
   public ThemeItem(long id, String themeName, String previewUrl, String updateTime, boolean isDefault) {
      this.themeId = id;
      this.themeName = themeName;
      this.previewUrl = previewUrl;
      this.isDefault = isDefault;
      this.updateTime = updateTime;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof ThemeItem)) {
         return false;
      } else {
         ThemeItem item = (ThemeItem)other;
         if(this.themeId != item.themeId) {
            return false;
         } else if(!Intrinsics.areEqual(this.themeName, item.themeName)) {
            return false;
         } else if(!Intrinsics.areEqual(this.previewUrl, item.previewUrl)) {
            return false;
         } else if(this.isDefault != item.isDefault) {
            return false;
         } else {
            return Intrinsics.areEqual(this.updateTime, item.updateTime);
         }
      }
   }

   @Override
   public final int hashCode() {
      // updateTime is hashed directly, so a null updateTime throws here even though equals accepts
      // it; ThemeListCallback always supplies a non-null string.
      return this.updateTime.hashCode() + CommonUtils.hashBoolean(CommonUtils.hashString(CommonUtils.hashString(Long.hashCode(this.themeId) * 31, 31, this.themeName), 31, this.previewUrl), 31, this.isDefault);
   }

   @Override
   public final String toString() {
      // The label "id" prints themeId, following the constructor parameter name rather than the
      // field name.
      StringBuilder sb = (new StringBuilder("ThemeItem(id=")).append(this.themeId).append(", themeName=").append(this.themeName).append(", previewUrl=").append(this.previewUrl).append(", isDefault=").append(this.isDefault);
      return sb.append(", updateTime=").append(this.updateTime).append(")").toString();
   }
}
