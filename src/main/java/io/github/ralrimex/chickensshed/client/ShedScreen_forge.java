package io.github.ralrimex.chickensshed.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Base for the config screens: shared layout constants, a centered title helper,
 * a footer row of buttons and a small canvas for icons and text.
 */
public abstract class ShedScreen_forge extends Screen {
   static final int WHITE = 0xFFFFFFFF;
   static final int GRAY = 0xFFA0A0A0;
   static final int GREEN = 0xFF55FF55;
   static final int RED = 0xFFFF5555;

   static final int WIDTH = 305;
   static final int GAP = 5;
   static final int BUTTON_HEIGHT = 20;
   /**
    * One button height plus one gap: 20 + 5.
    */
   static final int ROW = 25;
   static final int HEADER = 33;
   static final int FOOTER = 33;
   static final int TITLE_Y = 12;

   protected final Screen parent;

   protected ShedScreen_forge(Component title, Screen parent) {
      super(title);
      this.parent = parent;
   }

   /**
    * Empty by default; subclasses override it to paint icons and text.
    */
   protected void draw(ShedScreen_forge.Canvas_forge canvas) {
   }

   static Component name(Item item) {
      return Component.m_237115_(item.m_5524_());
   }

   /** Null when the item has no model of its own, so a missing-model icon is not drawn for it. */
   static ItemStack icon(Item item) {
      Minecraft minecraft = Minecraft.m_91087_();
      if (minecraft.m_91291_().m_115103_().m_109394_(item) == minecraft.m_91304_().m_119409_())
         return null;
      return new ItemStack(item);
   }

   static void show(Screen screen) {
      Minecraft.m_91087_().m_91152_(screen);
   }

   protected StringWidget centered(Component text, int y) {
      int width = this.f_96547_.m_92852_(text);
      return new StringWidget((this.f_96543_ - width) / 2, y, width, 9, text, this.f_96547_);
   }

   protected int left() {
      // Left edge of the centered WIDTH column; with f_96543_ at 425 it is (425 - 305) / 2 = 60.
      return (this.f_96543_ - WIDTH) / 2;
   }

   protected int footerY() {
      // Centers a button in the FOOTER band at the bottom: (33 - 20) / 2 = 6 pixels below the
      // band's top, with the odd pixel going under the button.
      return this.f_96544_ - FOOTER + (FOOTER - BUTTON_HEIGHT) / 2;
   }

   protected void footer(Button... buttons) {
      // Needs at least one button, since an empty call divides by zero. With three: (305 - 10) / 3
      // = 98 each, and the last gets 305 - 2 * 103 = 99.
      int width = (WIDTH - GAP * (buttons.length - 1)) / buttons.length;
      for (int i = 0; i < buttons.length; i++) {
         // The last button takes the leftover pixels so the row ends exactly at the margin.
         buttons[i].m_93674_(i == buttons.length - 1 ? WIDTH - i * (width + GAP) : width);
         buttons[i].m_252865_(left() + i * (width + GAP));
         buttons[i].m_253211_(footerY());
         this.m_142416_(buttons[i]);
      }
   }

   public void m_7379_() {
      show(this.parent);
   }

   @Override
   public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
      this.m_280273_(graphics);
      super.m_88315_(graphics, mouseX, mouseY, delta);
      // Runs after super so icons and text land over everything drawn before them.
      this.draw(canvas(graphics));
   }

   /** Set around icons drawn by this mod, read by {@link io.github.ralrimex.chickensshed.mixin.ItemStackMixin_forge}. */
   public static boolean drawingIcon;

   static Canvas_forge canvas(GuiGraphics graphics) {
      Font font = Minecraft.m_91087_().f_91062_;
      return new Canvas_forge() {
         @Override
         public void item(ItemStack stack, int x, int y) {
            // Suppresses the enchantment glint on icons drawn here.
            ShedScreen_forge.drawingIcon = true;
            // The finally clears the flag even if drawing throws, or glint would stay off for
            // every item drawn afterwards.
            try {
               graphics.m_280480_(stack, x, y);
            } finally {
               ShedScreen_forge.drawingIcon = false;
            }
         }

         @Override
         public void text(Component text, int x, int y, int color) {
            graphics.m_280430_(font, text, x, y, color);
         }
      };
   }

   /** The drawing calls available to {@link #draw}, backed by the current render pass's graphics. */
   interface Canvas_forge {
      void item(ItemStack stack, int x, int y);

      void text(Component text, int x, int y, int color);
   }
}
