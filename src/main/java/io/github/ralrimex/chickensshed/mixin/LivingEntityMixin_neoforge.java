/*
 * Gives every LivingEntity an integer timer. At the end of each server-side tick the timer is
 * passed to Shedding_neoforge.tick, and the returned value is stored. The timer is written to the
 * entity's save data only when positive and read back with 0 as the default.
 */
package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.Shedder_neoforge;
import io.github.ralrimex.chickensshed.Shedding_neoforge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin_neoforge implements Shedder_neoforge {

    @Unique
    private int chickensshed$time;

    @Override
    public void chickensshed$shed(ServerLevel level) {
        this.chickensshed$time = Shedding_neoforge.tick((LivingEntity) (Object) this, level, this.chickensshed$time);
    }

    @Override
    public int chickensshed$getTime() {
        return this.chickensshed$time;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void chickensshed$tick(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Client-side copies of the entity never advance the timer.
        if (self.level() instanceof ServerLevel level) {
            this.chickensshed$shed(level);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void chickensshed$save(ValueOutput output, CallbackInfo ci) {
        // A zero timer is not written; loading then falls back to 0 anyway, so the result is the
        // same.
        if (this.chickensshed$time > 0) {
            output.putInt(TIME_KEY, this.chickensshed$time);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void chickensshed$load(ValueInput input, CallbackInfo ci) {
        // Entities saved without the key start at 0.
        this.chickensshed$time = input.getIntOr(TIME_KEY, 0);
    }
}
