/*
 * Lists the configured mobs as rows, each with edit and remove buttons, followed by an add row,
 * and writes every change straight to the config through change(). Before an undoable save, the
 * previous map is copied onto a history stack so that undo can write it back. The editor screen
 * calls remember(), put(), contains(), remove() and undo() on this screen. After each change the
 * widgets are rebuilt from the saved config, and the scroll field carries the scroll position
 * across the rebuild.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.ChickensShed;
import io.github.ralrimex.chickensshed.Shedding;
import io.github.ralrimex.chickensshed.config.ShedConfig;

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

/** Config screen: the list of shedding mobs. Every change is saved at once;
 *  undo steps back one change, reset replaces everything with the defaults. */
public class ConfigScreen extends ShedScreen {

    /**
     * Snapshots of whole mob maps, newest first. Each is made with copy(), which puts a copy() of
     * every drop into a new map.
     */
    private final Deque<Map<String, ShedConfig.MobDrop>> history = new ArrayDeque<>();

    private ShedList list;
    /**
     * Saved before a rebuild or a trip to the editor and restored in init, because every rebuild
     * creates a new list.
     */
    private double scroll;
    /**
     * Message for a failed save, drawn above the list; the next successful save clears it.
     */
    private Component error;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("chickensshed.config.title"), parent);
    }

    @Override
    protected void init() {
        list = addRenderableWidget(new ShedList(minecraft, width, height, left()));
        for (Map.Entry<String, ShedConfig.MobDrop> entry : ShedConfig.mobs().entrySet()) {
            String id = entry.getKey();
            ShedConfig.MobDrop drop = entry.getValue();
            ShedList.Row row = list.row();
            // The editor gets a copy of the drop, so typing changes nothing in the config until
            // the editor saves through put().
            Button edit = row.add(Button.builder(describe(id, drop), b -> edit(id, drop.copy()))
                    .width(280).build(), 0);
            edit.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.hint")));
            Button remove = row.add(Button.builder(Component.literal("✕").withStyle(ChatFormatting.RED),
                    b -> remove(id, true)).width(20).build(), 285);
            remove.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.remove")));
            // No icon is painted when the item id does not resolve or icon gives null.
            ItemStack icon = Shedding.findItem(drop.item).map(ShedScreen::icon).orElse(null);
            if (icon != null) {
                row.paint((gg, x, y) -> gg.item(icon, x + 2, y + 2));
            }
        }
        // An empty config gets a centered hint row above the add row.
        if (ShedConfig.mobs().isEmpty()) {
            Component empty = Component.translatable("chickensshed.config.empty");
            list.row().paint((gg, x, y) -> gg.text(empty, (width - font.width(empty)) / 2, y + 6, GRAY));
        }
        // The add row always comes last. It opens the editor with no old id and a fresh drop,
        // which the editor treats as adding.
        list.row().add(Button.builder(Component.translatable("chickensshed.config.add"),
                b -> edit(null, new ShedConfig.MobDrop())).width(WIDTH).build(), 0);
        // Restores the position from before the rebuild; without this, every change would jump the
        // list back to the top.
        list.setScrollAmount(scroll);

        addRenderableWidget(centered(title, TITLE_Y));
        Button undo = Button.builder(Component.translatable("chickensshed.config.undo"), b -> undo()).build();
        // Undo can only be clicked while the history holds a snapshot; init runs again after every
        // change, so this stays in step with the stack.
        undo.active = !history.isEmpty();
        Button reset = Button.builder(Component.translatable("chickensshed.config.reset"), b -> reset()).build();
        reset.setTooltip(Tooltip.create(Component.translatable("chickensshed.config.reset.tooltip")));
        footer(undo, reset, Button.builder(CommonComponents.GUI_DONE, b -> onClose()).build());
    }

    /** Opens the editor, remembering the scroll position for the way back. */
    private void edit(String oldId, ShedConfig.MobDrop drop) {
        scroll = list.scroll();
        show(new MobEditScreen(this, oldId, drop));
    }

    /** Rebuilds the widgets at the current scroll position. */
    private void refresh() {
        scroll = list.scroll();
        rebuildWidgets();
    }

    @Override
    protected void draw(Canvas gg) {
        if (error != null) {
            gg.text(error, (width - font.width(error)) / 2, 24, RED);
        }
    }

    /**
     * Falls back to the raw ids when the mob or item does not resolve, so entries with bad ids
     * still show in the list.
     */
    static Component describe(String id, ShedConfig.MobDrop drop) {
        Component mob = Shedding.findMob(id).map(EntityType::getDescription).orElse(Component.literal(id));
        Component item = Shedding.findItem(drop.item).map(ShedScreen::name).orElse(Component.literal(drop.item));
        return Component.translatable("chickensshed.config.row",
                mob, drop.count, item, interval(drop.minSeconds, drop.maxSeconds));
    }

    /** In minutes when both bounds are whole minutes, otherwise in seconds. */
    static Component interval(int min, int max) {
        // Minutes are used only when both bounds divide by 60: 120 and 300 give 2 to 5 minutes,
        // while 90 and 300 stay 90 to 300 seconds; equal bounds give a single value.
        boolean minutes = min % 60 == 0 && max % 60 == 0;
        String unit = minutes ? "minutes" : "seconds";
        int from = minutes ? min / 60 : min;
        int to = minutes ? max / 60 : max;
        return from == to
                ? Component.translatable("chickensshed.time." + unit, from)
                : Component.translatable("chickensshed.time." + unit + "_range", from, to);
    }

    /** Writes the mob map, pushing the old one onto the undo history when asked. */
    boolean change(Map<String, ShedConfig.MobDrop> mobs, boolean undoable) {
        // The snapshot is taken before the save and pushed only if the save succeeds, so a failed
        // save leaves the history as it was.
        Map<String, ShedConfig.MobDrop> before = copy(ShedConfig.mobs());
        try {
            ShedConfig.save(mobs);
            if (undoable) {
                history.push(before);
            }
            error = null;
            return true;
        } catch (IOException e) {
            ChickensShed.LOGGER.error("Could not save {}", ShedConfig.FILE_NAME, e);
            error = Component.translatable("chickensshed.config.save_failed");
            return false;
        }
    }

    /** Snapshots the mobs as they are now, for edits the editor saves itself. */
    void remember() {
        // The editor calls this before its first save in a visit and then saves with put(), which
        // pushes nothing, so this one snapshot lets undo revert the whole visit.
        history.push(copy(ShedConfig.mobs()));
    }

    /** Replaces oldId with newId at the same position in the map, or appends it. */
    boolean put(String oldId, String newId, ShedConfig.MobDrop drop) {
        // The map is rebuilt in iteration order so a renamed mob keeps its row position: with
        // entries a, b, c, renaming b to d gives a, d, c.
        Map<String, ShedConfig.MobDrop> mobs = new LinkedHashMap<>();
        ShedConfig.mobs().forEach((id, old) -> {
            if (id.equals(oldId)) {
                mobs.put(newId, drop);
            } else {
                mobs.put(id, old);
            }
        });
        // Adds only when oldId matched no entry, as for a new mob whose oldId is null, so the new
        // mob lands at the end.
        mobs.putIfAbsent(newId, drop);
        return change(mobs, false);
    }

    boolean contains(String id) {
        return ShedConfig.mobs().containsKey(id);
    }

    /** Removes the mob; when undoable, undo brings it back. */
    void remove(String id, boolean undoable) {
        // Removing an id that is not present leaves the map unchanged but still saves it.
        Map<String, ShedConfig.MobDrop> mobs = new LinkedHashMap<>(ShedConfig.mobs());
        mobs.remove(id);
        change(mobs, undoable);
        refresh();
    }

    void undo() {
        // The snapshot is popped only after it has been written, so a failed save keeps it for
        // another try.
        if (change(history.peek(), false)) {
            history.pop();
        }
        refresh();
    }

    private void reset() {
        // Reset is undoable because the previous map is pushed first; the scroll returns to the
        // top because the default list replaces the old one.
        change(ShedConfig.defaults(), true);
        scroll = 0.0;
        rebuildWidgets();
    }

    private static Map<String, ShedConfig.MobDrop> copy(Map<String, ShedConfig.MobDrop> mobs) {
        Map<String, ShedConfig.MobDrop> copy = new LinkedHashMap<>();
        mobs.forEach((id, drop) -> copy.put(id, drop.copy()));
        return copy;
    }
}
