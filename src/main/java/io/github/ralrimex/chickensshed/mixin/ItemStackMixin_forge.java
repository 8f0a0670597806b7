package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.client.ShedScreen_forge;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin_forge {
   /**
    * Cancels at HEAD, so while the flag is set hasFoil returns false without running its own body.
    */
   @Inject(method = "hasFoil", at = @At("HEAD"), cancellable = true)
   private void chickensshed$noGlintInConfig(CallbackInfoReturnable<Boolean> cir) {
      // Only while this mod is drawing, so the player's own gear keeps its glint.
      if (ShedScreen_forge.drawingIcon)
         cir.setReturnValue(false);
   }
}
