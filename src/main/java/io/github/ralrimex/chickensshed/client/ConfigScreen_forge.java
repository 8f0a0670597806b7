/*
 * Client screen listing every configured mob drop as a row with an edit button, a remove button
 * and an item icon, plus add, undo, reset and done controls. Each change is written straight to
 * the config through ShedConfig_forge.save, and the prior state is pushed as a deep-copied
 * snapshot onto an undo stack. MobEditScreen_forge calls back into remember, put, contains, remove
 * and undo while editing. Widgets are rebuilt after each change, with the scroll position kept in
 * a field across rebuilds.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.ChickensShed_forge;
import io.github.ralrimex.chickensshed.Shedding_forge;
import io.github.ralrimex.chickensshed.config.ShedConfig_forge;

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
import net.minecraft.world.item.ItemStack;

public class ConfigScreen_forge extends ShedScreen_forge {
    /**
     * Undo stack of full config snapshots, newest first; each is a deep copy, so later edits can't
     * alter it.
     */
    private final Deque<Map<String, ShedConfig_forge.MobDrop_forge>> history = new ArrayDeque<>();
    private ShedList_forge list;
    private double scroll;
    /**
     * Set when a save fails and cleared by the next successful one; drawn under the title.
     */
    private Component error;

    public ConfigScreen_forge(Screen parent) {
        super(Component.m_237115_("chickensshed.config.title"), parent);
    }

    @Override
    protected void m_7856_() {
        // The whole screen is rebuilt from the current config each time, so rows reflect what was
        // last saved.
        list = m_142416_(new ShedList_forge(f_96541_, f_96543_, f_96544_, left()));

        for (Map.Entry<String, ShedConfig_forge.MobDrop_forge> mob : ShedConfig_forge.mobs().entrySet()) {
            String id = mob.getKey();
            ShedConfig_forge.MobDrop_forge drop = mob.getValue();
            ShedList_forge.Row_forge row = list.row();

            // The editor gets a copy of the drop, so typing doesn't mutate the entry held by the
            // config.
            Button edit = row.add(Button.m_253074_(describe(id, drop),
                    b -> edit(id, drop.copy())).m_252780_(280).m_253136_(), 0);
            edit.m_257544_(Tooltip.m_257550_(Component.m_237115_("chickensshed.config.hint")));

            Button remove = row.add(Button.m_253074_(Component.m_237113_("✕").m_130940_(ChatFormatting.RED),
                    b -> remove(id, true)).m_252780_(20).m_253136_(), 285);
            remove.m_257544_(Tooltip.m_257550_(Component.m_237115_("chickensshed.config.remove")));

            ItemStack icon = Shedding_forge.findItem(drop.item).map(ShedScreen_forge::icon).orElse(null);
            if (icon != null) row.paint((canvas, x, y) -> canvas.item(icon, x + 2, y + 2));
        }

        if (ShedConfig_forge.mobs().isEmpty()) {
            Component empty = Component.m_237115_("chickensshed.config.empty");
            list.row().paint((canvas, x, y) -> canvas.text(empty,
                    (f_96543_ - f_96547_.m_92852_(empty)) / 2, y + 6, GRAY));
        }

        list.row().add(Button.m_253074_(Component.m_237115_("chickensshed.config.add"),
                b -> edit(null, new ShedConfig_forge.MobDrop_forge())).m_252780_(WIDTH).m_253136_(), 0);
        // Restores the position recorded by edit or refresh before the rebuild.
        list.m_93410_(scroll);

        m_142416_(centered(f_96539_, TITLE_Y));

        Button undo = Button.m_253074_(Component.m_237115_("chickensshed.config.undo"), b -> undo()).m_253136_();
        // Undo is disabled on an empty history, so this button never passes a null snapshot to
        // change.
        undo.f_93623_ = !history.isEmpty();
        Button reset = Button.m_253074_(Component.m_237115_("chickensshed.config.reset"), b -> reset()).m_253136_();
        reset.m_257544_(Tooltip.m_257550_(Component.m_237115_("chickensshed.config.reset.tooltip")));
        footer(undo, reset, Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_()).m_253136_());
    }

    private void edit(String id, ShedConfig_forge.MobDrop_forge drop) {
        scroll = list.scroll();
        show(new MobEditScreen_forge(this, id, drop));
    }

    private void refresh() {
        scroll = list.scroll();
        m_232761_();
    }

    @Override
    protected void draw(Canvas_forge canvas) {
        if (error != null) canvas.text(error, (f_96543_ - f_96547_.m_92852_(error)) / 2, 24, RED);
    }

    /**
     * Falls back to the raw id strings when the mob or item can't be resolved.
     */
    static Component describe(String id, ShedConfig_forge.MobDrop_forge drop) {
        Component mob = Shedding_forge.findMob(id).map(type -> type.m_20676_()).orElse(Component.m_237113_(id));
        Component item = Shedding_forge.findItem(drop.item).map(ShedScreen_forge::name)
                .orElse(Component.m_237113_(drop.item));
        return Component.m_237110_("chickensshed.config.row", mob, drop.count, item,
                interval(drop.minSeconds, drop.maxSeconds));
    }

    /**
     * Uses minutes only when both ends divide by 60, e.g. 120 and 300 give 2 to 5 minutes, while
     * 90 and 120 stay in seconds; equal ends give a single value.
     */
    static Component interval(int min, int max) {
        boolean minutes = min % 60 == 0 && max % 60 == 0;
        String unit = minutes ? "minutes" : "seconds";
        int from = minutes ? min / 60 : min;
        int to = minutes ? max / 60 : max;
        return from == to ? Component.m_237110_("chickensshed.time." + unit, from)
                : Component.m_237110_("chickensshed.time." + unit + "_range", from, to);
    }

    /**
     * The snapshot is taken before saving but pushed only if the save succeeds, so a failed save
     * leaves history untouched; returns whether it saved.
     */
    boolean change(Map<String, ShedConfig_forge.MobDrop_forge> mobs, boolean undoable) {
        Map<String, ShedConfig_forge.MobDrop_forge> before = copy(ShedConfig_forge.mobs());
        try {
            ShedConfig_forge.save(mobs);
            if (undoable) history.push(before);
            error = null;
            return true;
        } catch (IOException e) {
            ChickensShed_forge.LOGGER.error("Could not save {}", ShedConfig_forge.FILE_NAME, e);
            error = Component.m_237115_("chickensshed.config.save_failed");
            return false;
        }
    }

    /**
     * Lets the edit screen push one snapshot before its first save, so a whole edit session is
     * undone in one step.
     */
    void remember() {
        history.push(copy(ShedConfig_forge.mobs()));
    }

    /**
     * Keeps insertion order: oldId's entry is replaced in place by newId, and if oldId is null or
     * absent the drop is appended at the end. It adds no undo entry itself; the edit screen pairs
     * it with remember.
     */
    boolean put(String oldId, String newId, ShedConfig_forge.MobDrop_forge drop) {
        Map<String, ShedConfig_forge.MobDrop_forge> mobs = new LinkedHashMap<>();
        ShedConfig_forge.mobs().forEach((id, old) -> {
            if (id.equals(oldId)) {
                mobs.put(newId, drop);
            } else {
                mobs.put(id, old);
            }
        });
        mobs.putIfAbsent(newId, drop);
        return change(mobs, false);
    }

    boolean contains(String id) {
        return ShedConfig_forge.mobs().containsKey(id);
    }

    void remove(String id, boolean undoable) {
        Map<String, ShedConfig_forge.MobDrop_forge> mobs = new LinkedHashMap<>(ShedConfig_forge.mobs());
        mobs.remove(id);
        change(mobs, undoable);
        refresh();
    }

    void undo() {
        // Pops only after the snapshot is saved, so a failed save keeps it for another try.
        if (change(history.peek(), false)) history.pop();
        refresh();
    }

    /**
     * Resetting to defaults is undoable and scrolls back to the top.
     */
    private void reset() {
        change(ShedConfig_forge.defaults(), true);
        scroll = 0;
        m_232761_();
    }

    private static Map<String, ShedConfig_forge.MobDrop_forge> copy(Map<String, ShedConfig_forge.MobDrop_forge> mobs) {
        Map<String, ShedConfig_forge.MobDrop_forge> copy = new LinkedHashMap<>();
        mobs.forEach((id, drop) -> copy.put(id, drop.copy()));
        return copy;
    }
}
