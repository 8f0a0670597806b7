/*
 * Gives each living entity a shed timer that advances at the end of its tick on the server, with
 * Shedding_forge.tick computing the new value, and that is saved with the entity only while
 * positive. The Shedder_forge methods let other code, such as the captured-mob hook, advance and
 * read the same timer.
 */
package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.Shedder_forge;
import io.github.ralrimex.chickensshed.Shedding_forge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * One shed timer on every living entity, ticked on the server and kept in its save data.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin_forge implements Shedder_forge {
   /**
    * Zero means no timer is stored.
    */
   @Unique
   private int chickensshed$time;

   @Override
   public void chickensshed$shed(ServerLevel level) {
      chickensshed$time = Shedding_forge.tick((LivingEntity) (Object) this, level, chickensshed$time);
   }

   @Override
   public int chickensshed$getTime() {
      return chickensshed$time;
   }

   /**
    * Runs after the entity's own tick has finished.
    */
   @Inject(method = "tick", at = @At("TAIL"))
   private void chickensshed$tick(CallbackInfo ci) {
      LivingEntity self = (LivingEntity) (Object) this;
      // Server side only.
      if (self.m_9236_() instanceof ServerLevel level)
         chickensshed$shed(level);
   }

   @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
   private void chickensshed$save(CompoundTag tag, CallbackInfo ci) {
      // A zero timer is left out of the tag, which keeps entity saves unchanged for mobs without
      // one.
      if (chickensshed$time > 0)
         tag.m_128405_(TIME_KEY, chickensshed$time);
   }

   @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
   private void chickensshed$load(CompoundTag tag, CallbackInfo ci) {
      // A missing key reads as zero, matching the save that leaves zero out.
      chickensshed$time = tag.m_128451_(TIME_KEY);
   }
}
