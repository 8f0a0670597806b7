package io.github.ralrimex.chickensshed.mixin;

import io.github.ralrimex.chickensshed.Shedder;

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
 * Hooks the tick of Supplementaries' captured mob instances. {@code @Pseudo} and
 * {@code require = 0} keep this optional when the mod is absent. A captured mob sheds as it would
 * outside, keeping its timer in the container's tag.
 */
@Pseudo
@Mixin(targets = {
        "net.mehvahdjukaar.supplementaries.api.CapturedMobInstance",
        "net.mehvahdjukaar.supplementaries.common.misc.mob_container.DataCapturedMobInstance"})
public abstract class SupplementariesMixin {
    // With require = 0, a target lacking a matching containerTick applies without the injection
    // instead of failing.
    @Inject(method = "containerTick", at = @At("TAIL"), require = 0)
    private void chickensshed$tick(Level level, BlockPos pos, float scale, CompoundTag tag, CallbackInfo ci) {
        if (!(level instanceof ServerLevel server)) return;
        Object entity = ((CapturedMobInstance) (Object) this).getEntityForRenderer();
        if (!(entity instanceof Shedder shedder)) return;

        shedder.chickensshed$shed(server);

        // Read before the write below, so the comparison sees the previously stored value.
        int old = tag.getIntOr(Shedder.TIME_KEY, 0);
        int time = shedder.chickensshed$getTime();
        // A zero timer removes the key, matching what LivingEntity saves.
        if (time > 0) tag.putInt(Shedder.TIME_KEY, time);
        else tag.remove(Shedder.TIME_KEY);

        // Mark the block entity changed so the new time gets saved.
        if (time != old) level.blockEntityChanged(pos);
    }
}
