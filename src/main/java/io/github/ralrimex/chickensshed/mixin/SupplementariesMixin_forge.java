/*
 * Advances the shed timer of a mob held in a Supplementaries container on each server-side
 * container tick and mirrors the result into the container's tag. It works through the
 * Shedder_forge methods of the entity used for rendering, and marks the block changed only when
 * the stored time differs.
 */
package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.Shedder_forge;

import net.mehvahdjukaar.supplementaries.api.CapturedMobInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets mobs captured in Supplementaries containers shed, keeping their timer
 * in the container's tag.
 */
@Pseudo
@Mixin(targets = {
      "net.mehvahdjukaar.supplementaries.api.CapturedMobInstance",
      "net.mehvahdjukaar.supplementaries.common.misc.mob_container.DataCapturedMobInstance"
})
public abstract class SupplementariesMixin_forge {
   // With require = 0 the mod still loads when a target class lacks this method, and @Pseudo
   // allows the target classes themselves to be absent.
   @Inject(method = "containerTick", at = @At("TAIL"), require = 0)
   private void chickensshed$tick(Level level, BlockPos pos, float scale, CompoundTag tag, CallbackInfo ci) {
      if (!(level instanceof ServerLevel server))
         return;
      // Entities that do not implement Shedder_forge are skipped.
      Object entity = ((CapturedMobInstance) (Object) this).getEntityForRenderer();
      if (!(entity instanceof Shedder_forge shedder))
         return;

      shedder.chickensshed$shed(server);

      // Read before the update, so the old value can be compared with the new one.
      int old = tag.m_128451_(Shedder_forge.TIME_KEY);
      int time = shedder.chickensshed$getTime();
      if (time > 0)
         tag.m_128405_(Shedder_forge.TIME_KEY, time);
      else
         tag.m_128473_(Shedder_forge.TIME_KEY);

      // Mark the block entity changed so the new time gets saved.
      if (time != old)
         level.m_151543_(pos);
   }
}
