/*
 * Declares a @Pseudo mixin on two Supplementaries classes named by string, so the build does not
 * need that mod. It injects at the end of their containerTick.
 */
package io.github.ralrimex.chickensshed.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "net.mehvahdjukaar.supplementaries.api.CapturedMobInstance",
        "net.mehvahdjukaar.supplementaries.common.misc.mob_container.DataCapturedMobInstance"
})
public abstract class SupplementariesMixin_neoforge {

    // require = 0 lets the game load normally when the mod or a matching containerTick method is
    // absent.
    @Inject(method = "containerTick", at = @At("TAIL"), require = 0)
    private void chickensshed$tick(Level level, BlockPos pos, float scale, CompoundTag tag, CallbackInfo ci) {
    }
}
