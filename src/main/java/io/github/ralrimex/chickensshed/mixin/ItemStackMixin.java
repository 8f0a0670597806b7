/*
 * Makes ItemStack.hasFoil return false whenever ShedScreen.drawingIcon is set, so stacks drawn as
 * config icons show no enchantment glint; otherwise the original method runs.
 */
package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.client.ShedScreen;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "hasFoil", at = @At("HEAD"), cancellable = true)
    private void chickensshed$noGlintInConfig(CallbackInfoReturnable<Boolean> cir) {
        if (ShedScreen.drawingIcon) {
            cir.setReturnValue(false);
        }
    }
}
