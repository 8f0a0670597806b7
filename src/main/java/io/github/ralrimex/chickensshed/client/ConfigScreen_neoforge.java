/*
 * Shows the configured mobs, one row each, with an edit button, a remove button and the item's
 * icon. Below them sits an add button, and the footer holds undo, reset and done. Every change
 * goes through change, which saves the whole mob map to the config. When asked, it also pushes a
 * deep copy of the previous map onto the history stack, which undo restores from. The edit screen
 * calls back into put, remember, contains, remove and undo while it is open. The scroll position
 * is stored before each rebuild or screen switch so init can restore it.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.ChickensShed_neoforge;
import io.github.ralrimex.chickensshed.Shedding_neoforge;
import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge;
import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge.MobDrop_neoforge;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/** The mob list: one row per mob. */
public class ConfigScreen_neoforge extends ShedScreen_neoforge {
    /**
     * Used as a stack of snapshots, newest first. It lives on the screen instance, so it survives
     * widget rebuilds.
     */
    private final Deque<Map<String, MobDrop_neoforge>> history = new ArrayDeque<>();
    private ShedList_neoforge list;
    /**
     * Kept here because every init builds a new list, which would otherwise start at the top.
     */
    private double scroll;
    /**
     * Null hides the message. A failed save sets it and the next successful save clears it.
     */
    private Component error;

    public ConfigScreen_neoforge(Screen parent) {
        super(Component.translatable("chickensshed.config.title"), parent);
    }

    /** Rebuilt whenever the list changes, so every row shows the mob's current numbers. */
    @Override
    protected void init() {
        // Every rebuild creates a fresh list, so rows always come from the config as it is now.
        list = addRenderableWidget(new ShedList_neoforge(minecraft, width, height, left()));
        for (Map.Entry<String, MobDrop_neoforge> mob : ShedConfig_neoforge.mobs().entrySet()) {
            String id = mob.getKey();
            MobDrop_neoforge drop = mob.getValue();
            ShedList_neoforge.Row_neoforge row = list.row();

            // The edit screen gets a copy, so its changes do not touch the config's own object
            // until put saves them.
            Button edit = row.add(Button.builder(describe(id, drop), button -> edit(id, drop.copy()))
                    .width(280)
                    .build(), 0);
            edit.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.hint")));

            // Placed at 285, just right of the 280-wide edit button.
            Button remove = row.add(Button.builder(Component.literal("✕").withStyle(ChatFormatting.RED),
                            button -> remove(id, true))
                    .width(20)
                    .build(), 285);
            remove.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.remove")));

            // An unknown item leaves the row without an icon instead of failing.
            ItemStack icon = Shedding_neoforge.findItem(drop.item).map(ShedScreen_neoforge::icon).orElse(null);
            if (icon != null) {
                row.paint((canvas, x, y) -> canvas.item(icon, x + 2, y + 2));
            }
        }

        // With no mobs configured, a centred placeholder row is shown above the add button.
        if (ShedConfig_neoforge.mobs().isEmpty()) {
            Component empty = Component.translatable("chickensshed.config.empty");
            list.row().paint((canvas, x, y) -> canvas.text(empty,
                    (width - font.width(empty)) / 2,
                    y + 6,
                    GRAY));
        }

        // Adding opens the edit screen with a null id and a default drop.
        list.row().add(Button.builder(Component.translatable("chickensshed.config.add"),
                        button -> edit(null, new MobDrop_neoforge()))
                .width(WIDTH)
                .build(), 0);
        // Set only after every row exists, because the list limits scrolling to its content
        // height.
        list.setScrollAmount(scroll);

        addRenderableWidget(centered(title, TITLE_Y));
        Button undo = Button.builder(Component.translatable("chickensshed.config.undo"), button -> undo()).build();
        // Undo is disabled while there is no snapshot to restore.
        undo.active = !history.isEmpty();
        Button reset = Button.builder(Component.translatable("chickensshed.config.reset"), button -> reset()).build();
        reset.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.reset.tooltip")));
        footer(
                undo,
                reset,
                Button.builder(CommonComponents.GUI_DONE, button -> onClose()).build()
        );
    }

    private void edit(String id, MobDrop_neoforge drop) {
        scroll = list.scroll();
        show(new MobEditScreen_neoforge(this, id, drop));
    }

    /** Builds the list again, keeping the scroll position. */
    private void refresh() {
        scroll = list.scroll();
        rebuildWidgets();
    }

    @Override
    protected void draw(ShedScreen_neoforge.Canvas_neoforge canvas) {
        if (error != null) {
            canvas.text(error, (width - font.width(error)) / 2, 24, RED);
        }
    }

    /** Mob name, amount, item name and how often, as one row's label. */
    static Component describe(String id, MobDrop_neoforge drop) {
        // Ids that don't resolve are shown as the raw text from the config.
        Component mob = Shedding_neoforge.findMob(id).map(EntityType::getDescription).orElse(Component.literal(id));
        Component item = Shedding_neoforge.findItem(drop.item).map(ShedScreen_neoforge::name)
                .orElse(Component.literal(drop.item));
        return Component.translatable("chickensshed.config.row", mob, drop.count, item,
                interval(drop.minSeconds, drop.maxSeconds));
    }

    static Component interval(int min, int max) {
        // Minutes are used only when both ends divide by 60. 120 and 300 show as 2 to 5 minutes.
        // 90 and 120 stay as 90 to 120 seconds. Equal ends show a single value.
        boolean minutes = min % 60 == 0 && max % 60 == 0;
        String unit = minutes ? "minutes" : "seconds";
        int from = minutes ? min / 60 : min;
        int to = minutes ? max / 60 : max;
        return from == to
                ? Component.translatable("chickensshed.time." + unit, from)
                : Component.translatable("chickensshed.time." + unit + "_range", from, to);
    }

    /** Saves the mobs; a failed save shows an error and returns false. */
    boolean change(Map<String, MobDrop_neoforge> mobs, boolean undoable) {
        // The snapshot is taken before saving and pushed only if the save succeeds and the change
        // is undoable.
        Map<String, MobDrop_neoforge> before = copy(ShedConfig_neoforge.mobs());
        try {
            ShedConfig_neoforge.save(mobs);
            if (undoable) {
                history.push(before);
            }
            error = null;
            return true;
        } catch (IOException e) {
            ChickensShed_neoforge.LOGGER.error("Could not save {}", ShedConfig_neoforge.FILE_NAME, e);
            error = Component.translatable("chickensshed.config.save_failed");
            return false;
        }
    }

    /** Pushes a snapshot of the current mobs onto the undo stack. */
    void remember() {
        // The edit screen calls this once before its first save, then saves through put, which
        // never pushes. Each edit session therefore leaves exactly one snapshot.
        history.push(copy(ShedConfig_neoforge.mobs()));
    }

    /** Replaces the row and keeps its position. Returns whether it saved. */
    boolean put(String oldId, String newId, MobDrop_neoforge drop) {
        // Rebuilds the map in its current order so a renamed mob keeps its place. Editing b to d
        // in a, b, c gives a, d, c.
        Map<String, MobDrop_neoforge> mobs = new LinkedHashMap<>();
        ShedConfig_neoforge.mobs().forEach((id, old) -> {
            if (id.equals(oldId)) {
                mobs.put(newId, drop);
            } else {
                mobs.put(id, old);
            }
        });
        // A new mob goes at the end.
        mobs.putIfAbsent(newId, drop);
        return change(mobs, false);
    }

    boolean contains(String id) {
        return ShedConfig_neoforge.mobs().containsKey(id);
    }

    void remove(String id, boolean undoable) {
        // Works on a copy so the config's map is replaced by the save, not changed in place.
        Map<String, MobDrop_neoforge> mobs = new LinkedHashMap<>(ShedConfig_neoforge.mobs());
        mobs.remove(id);
        change(mobs, undoable);
        // Rebuilds even after a failed save, so the list and the error line stay current.
        refresh();
    }

    /** Restores the latest snapshot; it is only dropped from the stack once that saves. */
    void undo() {
        // The edit screen's cancel also lands here to take back the saves it made while adding.
        if (change(history.peek(), false)) {
            history.pop();
        }
        refresh();
    }

    private void reset() {
        // Reset is undoable. Scroll is set to 0 and rebuildWidgets is called directly, because
        // refresh would overwrite the scroll with the current position.
        change(ShedConfig_neoforge.defaults(), true);
        scroll = 0;
        rebuildWidgets();
    }

    private static Map<String, MobDrop_neoforge> copy(Map<String, MobDrop_neoforge> mobs) {
        Map<String, MobDrop_neoforge> copy = new LinkedHashMap<>();
        // Each drop is copied so later edits cannot change a stored snapshot.
        mobs.forEach((id, drop) -> copy.put(id, drop.copy()));
        return copy;
    }
}
