/*
 * Public-field holder for one feed entry that ListProvider turns into widget rows.
 */
package it.lanvitec.sportal.WidgetInternal;

public class ListItem {
   public String heading;
   public String pubdate;
   public String content;
   public String description;
   public String image;
   public String copyrightfoto;
}
