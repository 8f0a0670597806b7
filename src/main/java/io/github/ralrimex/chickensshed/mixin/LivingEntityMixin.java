/*
 * Gives every living entity a shed timer and advances it at the end of each server-side tick by
 * handing the current value to Shedding.tick and keeping what it returns. The timer is written to
 * and read back from the entity's save data. The Shedder methods let other hooks, such as a
 * captured mob's container tick, drive and read the same timer.
 */
package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.Shedder;
import io.github.ralrimex.chickensshed.Shedding;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives shedding from the living entity tick and persists the timer for every mob, so a mob's drop
 * timer survives save and reload. The per-mob check itself lives in {@link Shedding}.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin implements Shedder {
    /**
     * Zero stands for no timer: it is never written to save data, and a missing key loads back as
     * 0.
     */
    @Unique
    private int chickensshed$time;

    @Override
    public void chickensshed$shed(ServerLevel level) {
        // Shedding.tick holds the timer logic; this only passes in the current value and stores
        // the value it returns.
        chickensshed$time = Shedding.tick((LivingEntity) (Object) this, level, chickensshed$time);
    }

    @Override
    public int chickensshed$getTime() {
        return chickensshed$time;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void chickensshed$tick(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Client-side copies of the entity skip this, so drops and timer changes happen only on
        // the server.
        if (self.level() instanceof ServerLevel level) chickensshed$shed(level);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void chickensshed$save(ValueOutput output, CallbackInfo ci) {
        if (chickensshed$time > 0) output.putInt(TIME_KEY, chickensshed$time);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void chickensshed$load(ValueInput input, CallbackInfo ci) {
        // The timer is always assigned here, so an entity saved without the key ends with 0 rather
        // than keeping an earlier value.
        chickensshed$time = input.getIntOr(TIME_KEY, 0);
    }
}
