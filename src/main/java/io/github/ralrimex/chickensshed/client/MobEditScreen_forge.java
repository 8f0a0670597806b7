/*
 * Client screen for adding or editing one mob drop. Text fields hold raw strings; every keystroke
 * runs check, which validates them and writes parsed values into the copied drop, and once they
 * are valid, changed saves through ConfigScreen_forge.put immediately. Before the first save it
 * asks the list screen to remember a snapshot, so cancel or undo can revert the whole session.
 * savedId follows the entry under its current key as the mob id is renamed.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.Shedding_forge;
import io.github.ralrimex.chickensshed.config.ShedConfig_forge;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class MobEditScreen_forge extends ShedScreen_forge {
    private static final int COLUMN = 98;
    /**
     * Parent screen, used for saving, duplicate checks, undo and removal.
     */
    private final ConfigScreen_forge list;
    private final ShedConfig_forge.MobDrop_forge drop;
    private final boolean adding;
    /**
     * Config key the entry is saved under now; null until an added mob is first saved.
     */
    private String savedId;
    /**
     * True once a snapshot was pushed for this session, so it is pushed at most once.
     */
    private boolean remembered;
    private String mob;
    private String item;
    private String count;
    private String min;
    private String max;
    private Component problem;

    MobEditScreen_forge(ConfigScreen_forge list, String id, ShedConfig_forge.MobDrop_forge drop) {
        super(Component.m_237115_(id == null ? "chickensshed.edit.add" : "chickensshed.edit.edit"), list);
        this.list = list;
        this.drop = drop;
        adding = id == null;
        savedId = id;
        // The minecraft namespace is hidden in the fields and restored by withNamespace.
        mob = id == null ? "" : shortId(id);
        item = adding ? "" : shortId(drop.item);
        count = String.valueOf(drop.count);
        min = String.valueOf(drop.minSeconds);
        max = String.valueOf(drop.maxSeconds);
        // Running check at once shows a problem with the starting values before any typing; it
        // also writes the item id back into drop.
        problem = check();
    }

    @Override
    protected void m_7856_() {
        ShedList_forge rows = m_142416_(new ShedList_forge(f_96541_, f_96543_, f_96544_, left()));

        field(rows, "chickensshed.edit.mob", mob, v -> mob = v, this::mobPreview);
        field(rows, "chickensshed.edit.item", item, v -> item = v, this::itemPreview);
        field(rows, "chickensshed.edit.count", count, v -> count = v, (canvas, x, y) -> {});
        field(rows, "chickensshed.edit.min", min, v -> min = v, (canvas, x, y) -> minutes(canvas, min, x, y));
        field(rows, "chickensshed.edit.max", max, v -> max = v, (canvas, x, y) -> minutes(canvas, max, x, y));
        rows.row().add(CycleButton.m_168916_(drop.babies).m_168936_(0, 0, WIDTH, BUTTON_HEIGHT,
                Component.m_237115_("chickensshed.edit.babies"), (button, value) -> {
                    drop.babies = value;
                    changed();
                }), 0);

        rows.row().paint((canvas, x, y) -> {
            if (problem != null) canvas.text(problem, (f_96543_ - f_96547_.m_92852_(problem)) / 2, y + 6, RED);
        });

        m_142416_(centered(f_96539_, TITLE_Y));
        // When adding, the first button cancels and undoes the session's saves if any happened;
        // when editing, it deletes the entry.
        Button first = adding
                ? Button.m_253074_(CommonComponents.f_130656_, b -> {
                    if (remembered) list.undo();
                    m_7379_();
                }).m_253136_()
                : Button.m_253074_(Component.m_237115_("chickensshed.edit.delete").m_130940_(ChatFormatting.RED), b -> {
                    // If a snapshot was already pushed, the delete gets no undo entry of its own,
                    // so one undo restores the entry as it was before editing.
                    list.remove(savedId, !remembered);
                    m_7379_();
                }).m_253136_();
        footer(first, Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_()).m_253136_());
    }

    private void field(ShedList_forge rows, String label, String value, Consumer<String> setter, ShedList_forge.Painter_forge preview) {
        Component text = Component.m_237115_(label);
        ShedList_forge.Row_forge row = rows.row();
        EditBox box = row.add(new EditBox(f_96547_, 0, 0, COLUMN, 20, text), 103);
        // Sets the input length limit to 256 characters.
        box.m_94199_(256);
        box.m_94144_(value);
        // Every edit updates the backing string, then validates and possibly saves.
        box.m_94151_(v -> {
            setter.accept(v);
            changed();
        });
        row.paint((canvas, x, y) -> {
            canvas.text(text, x, y + 6, WHITE);
            preview.paint(canvas, x + 206, y);
        });
    }

    private void mobPreview(Canvas_forge canvas, int x, int y) {
        Shedding_forge.findMob(withNamespace(mob)).ifPresentOrElse(type -> canvas.text(fit(type.m_20676_(), COLUMN), x, y + 6, GREEN),
                () -> canvas.text(Component.m_237115_("chickensshed.edit.unknown"), x, y + 6, RED));
    }

    private void itemPreview(Canvas_forge canvas, int x, int y) {
        Shedding_forge.findItem(withNamespace(item)).ifPresentOrElse(found -> {
            ItemStack stack = icon(found);
            if (stack != null) canvas.item(stack, x, y + 2);
            canvas.text(fit(name(found), COLUMN - 20), x + 20, y + 6, GREEN);
        }, () -> canvas.text(Component.m_237115_("chickensshed.edit.unknown"), x, y + 6, RED));
    }

    private Component fit(Component text, int width) {
        if (f_96547_.m_92852_(text) <= width) return text;
        // Cuts the plain text to the width left after the ellipsis, then appends the ellipsis.
        return Component.m_237113_(f_96547_.m_92834_(text.getString(), width - f_96547_.m_92895_("…")) + "…");
    }

    private void changed() {
        problem = check();
        if (problem != null) return;
        // Only the first valid change pushes a snapshot; later saves in the session overwrite
        // without new undo entries.
        if (!remembered) {
            list.remember();
            remembered = true;
        }
        String id = withNamespace(mob);
        // Tracking the new id lets the next put replace the renamed entry rather than append a
        // second one.
        if (list.put(savedId, id, drop.copy())) {
            savedId = id;
        } else {
            problem = Component.m_237115_("chickensshed.config.save_failed");
        }
    }

    /**
     * Checks in order: the numbers parse, the mob exists, the mob id isn't taken by another entry,
     * the item exists, then the drop's own rules; count, min and max are written to drop only
     * after the first four pass.
     */
    private Component check() {
        String mobId = withNamespace(mob);
        drop.item = withNamespace(item);
        Integer count = number(this.count);
        Integer min = number(this.min);
        Integer max = number(this.max);
        if (count == null || min == null || max == null) return Component.m_237115_("chickensshed.edit.not_number");

        if (Shedding_forge.findMob(mobId).isEmpty()) return Component.m_237115_("chickensshed.edit.unknown_mob");
        if (!mobId.equals(savedId) && list.contains(mobId)) return Component.m_237115_("chickensshed.edit.duplicate");
        if (Shedding_forge.findItem(drop.item).isEmpty()) return Component.m_237115_("chickensshed.edit.unknown_item");
        drop.count = count;
        drop.minSeconds = min;
        drop.maxSeconds = max;
        ShedConfig_forge.MobDrop_forge.Problem_forge problem = drop.problem();
        // The drop's problem key is formatted with MAX_SECONDS as its argument.
        return problem == null ? null : Component.m_237110_(problem.key(), ShedConfig_forge.MobDrop_forge.MAX_SECONDS);
    }

    /**
     * Shows a minutes hint beside a seconds field, e.g. 150 gives 2 minutes 30 seconds and 180
     * gives 3 minutes; values under 60, above MAX_SECONDS or not parseable show nothing.
     */
    private void minutes(Canvas_forge canvas, String seconds, int x, int y) {
        try {
            int value = Integer.parseInt(seconds.trim());
            if (value < 60 || value > ShedConfig_forge.MobDrop_forge.MAX_SECONDS) return;
            Component text = value % 60 == 0
                    ? Component.m_237110_("chickensshed.time.minutes", value / 60)
                    : Component.m_237110_("chickensshed.time.min_sec", value / 60, value % 60);
            canvas.text(Component.m_237113_("= ").m_7220_(text), x, y + 6, GRAY);
        } catch (NumberFormatException ignored) {}
    }

    private static Integer number(String text) {
        text = text.trim();
        // Rejects blanks, decimals and any sign other than a leading minus, so the parse below can
        // only fail on overflow.
        if (!text.matches("-?\\d+")) return null;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Digits too long for an int clamp to the nearest bound.
            return text.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
    }

    private static String withNamespace(String id) {
        id = id.trim();
        // For example, " cow " becomes minecraft:cow; blank stays blank, so the lookup fails, and
        // ids that already have a namespace are kept.
        return id.isEmpty() || id.contains(":") ? id : "minecraft:" + id;
    }

    private static String shortId(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
