package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;

/**
 * The start: plays the host's part, and no more, for the loader that {@link Agent} was started as.
 * Arguments: the game folder (default {@code run}) and the mobs to summon (default one chicken);
 * {@code -Dticks=N} sets how long the server runs (default long enough for a default drop).
 */
public final class Launch {

    private Launch() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        List<String> ids = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : List.of("minecraft:chicken");
        boolean neoForge = Agent.loader.equals("neoforge");

        System.out.println("== " + Agent.loader + ": starting the mods in " + gameDir.toAbsolutePath());
        // Only the first container is kept for the config screen, unlike NeoForge's mods list,
        // which offers one for each loaded mod.
        ModContainer container = neoForge ? NeoForge.start(gameDir, Dist.CLIENT).get(0) : null;
        if (!neoForge) {
            Fabric.start(gameDir);
        }

        int ticks = Integer.getInteger("ticks", 1500 * 20 + 1);
        System.out.println("== server: " + ids + " for " + ticks + " ticks");
        ServerLevel level = new ServerLevel();
        List<LivingEntity> mobs = new ArrayList<>();
        for (String id : ids) {
            LivingEntity mob = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id))
                    .orElseThrow(() -> new IllegalArgumentException("No mob " + id + " in this game")).create(level);
            mob.setPos(mobs.size() * 2, 64, 0);
            level.addFreshEntity(mob);
            mobs.add(mob);
        }
        // Only the summoned mobs are ticked, one after another, and the level itself never ticks,
        // unlike a server, which ticks whole levels each tick.
        for (int tick = 1; tick <= ticks; tick++) {
            for (int i = 0; i < mobs.size(); i++) {
                List<Entity> entities = level.getEntities();
                int before = entities.size();
                mobs.get(i).tick();
                for (Entity dropped : List.copyOf(entities.subList(before, entities.size()))) {
                    if (dropped instanceof ItemEntity item) {
                        System.out.println("tick " + tick + ": " + ids.get(i) + " dropped " + item.getItem());
                    }
                }
            }
        }

        System.out.println("== save: each mob saved and loaded into a new one");
        for (int i = 0; i < mobs.size(); i++) {
            CompoundTag tag = mobs.get(i).save();
            LivingEntity loaded = LivingEntity.load(tag, level);
            System.out.println(ids.get(i) + ": saved ChickensShedTime "
                    + (tag.contains("ChickensShedTime") ? tag.getIntOr("ChickensShedTime", 0) : "(none)")
                    + ", loaded timer " + loaded.getClass().getMethod("chickensshed$getTime").invoke(loaded));
        }

        Screen mods = new Screen(Component.literal("Mods")) {};
        Screen screen = neoForge ? NeoForge.configScreen(container, mods) : Fabric.configScreen(mods);
        System.out.println("== config screen, opened from " + (neoForge ? "the mods list" : "Mod Menu") + ": "
                + (screen == null ? "none" : screen.getClass().getName()));
        if (screen != null) {
            Minecraft.getInstance().gui.setScreen(screen);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            graphics.drawn().forEach(System.out::println);
        }
    }
}
