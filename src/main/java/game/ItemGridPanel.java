/*
 * Draws a centred grid of itemCount slots for an Item2 item. The first extraData.length slots are
 * filled with icons from ImageCache, and the rest are drawn empty, with the selection renderer in
 * the chosen empty slot. Uncached icons are requested from Game when the item is set, then filled
 * in by refreshIcons or paint once they arrive. Call setItemAndCount before getHeight, getWidth or
 * paint.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGridPanel {
   private Item2 item;
   private int itemCount;
   private Image[] icons;
   private boolean showSelection = false;
   private int selectedSlot = -1;
   private Drawable selectionRenderer;

   public final void setItemAndCount(Item2 item, int count) {
      this.item = item;
      this.itemCount = count;
      if (this.item != null && this.item.extraData != null) {
         this.icons = new Image[this.item.extraData.length];

         for(int i = 0; i < this.item.extraData.length; ++i) {
            int imageId = this.item.extraData[i];
            // An id of -1 marks a slot with no icon.
            if (imageId == -1 || !ImageCache.contains(imageId)) {
               // not cached yet: request it, refreshIcons picks it up later
               if (imageId != -1) {
                  Game.getInstance().request_get_icon_materials((byte)1, (short)imageId, (byte)-1);
               }

               this.icons[i] = null;
            } else {
               this.icons[i] = ImageCache.get(imageId);
            }
         }
      } else {
         this.icons = null;
      }

   }

   public final void setSelectionRenderer(Drawable renderer) {
      this.selectionRenderer = renderer;
   }

   public final void select(int slot) {
      this.showSelection = true;
      this.selectedSlot = slot;
   }

   public final void clearSelection() {
      this.showSelection = false;
      this.selectedSlot = -1;
   }

   public final void refreshIcons() {
      if (this.icons != null && this.item != null && this.item.extraData != null) {
         for(int i = 0; i < this.icons.length; ++i) {
            if (this.icons[i] == null && this.item.extraData[i] != -1 && ImageCache.contains(this.item.extraData[i])) {
               this.icons[i] = ImageCache.get(this.item.extraData[i]);
            }
         }

      }
   }

   /**
    * Up to 5 columns: fewer slots use their own count, and zero still gives 1.
    */
   private int getColumns() {
      if (this.itemCount <= 5) {
         return this.itemCount > 0 ? this.itemCount : 1;
      } else {
         return 5;
      }
   }

   public final int getHeight() {
      int columns = this.getColumns();
      // Rows round up; each row is 18 pixels with 4-pixel gaps. For example, 7 slots: 5 columns, 2
      // rows, height 40.
      int rows = this.itemCount > 0 ? (this.itemCount + columns - 1) / columns : 1;
      return rows * 18 + (rows - 1 << 2);
   }

   public final int getWidth() {
      // Never narrower than 180 pixels.
      return Math.max(180, this.getColumns() * 22 + 40);
   }

   public final void paint(Graphics g, int centerX, int top) {
      int columns = this.getColumns();
      int filledSlots = 0;
      if (this.item != null) {
         filledSlots = this.item.extraData != null ? this.item.extraData.length : 0;
      }

      for(int i = 0; i < this.itemCount; ++i) {
         int row = i / columns;
         int column = i % columns;
         // Each row is centred on its own slot count. For example, with 7 slots the second row
         // holds 2, is 40 pixels wide and starts at centerX − 20.
         int rowSlots = Math.min(columns, this.itemCount - row * columns);
         int slotX = centerX - (rowSlots * 18 + (rowSlots - 1 << 2)) / 2 + column * 22;
         int slotY = top + row * 22;
         if (i < filledSlots) {
            g.setColor(5612786);
            g.fillRect(slotX, slotY, 18, 18);
            g.setColor(16767817);
            g.drawRect(slotX, slotY, 17, 17);
            if (this.item.extraData != null && i < this.item.extraData.length && this.item.extraData[i] != -1) {
               // Picks up icons that were cached after the item was set.
               if (this.icons != null && this.icons[i] == null && ImageCache.contains(this.item.extraData[i])) {
                  this.icons[i] = ImageCache.get(this.item.extraData[i]);
               }

               if (this.icons != null && this.icons[i] != null) {
                  g.drawImage(this.icons[i], slotX + 9, slotY + 9, 3);
               }
            }
         } else {
            g.setColor(1521982);
            g.fillRect(slotX, slotY, 18, 18);
            g.setColor(2378093);
            g.drawRect(slotX, slotY, 17, 17);
            // The selection marker is drawn only in empty slots.
            if (this.showSelection && i == this.selectedSlot && this.selectionRenderer != null) {
               this.selectionRenderer.draw(g, slotX + 9, slotY + 9, 18);
            }
         }
      }

   }
}
