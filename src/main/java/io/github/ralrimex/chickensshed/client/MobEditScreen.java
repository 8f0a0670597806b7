/*
 * Edits one mob entry through text fields for the mob id, the item id, the count and the minimum
 * and maximum seconds, plus a babies toggle. Each field change runs changed(): check() validates
 * the text and copies it into the drop, and only a valid entry is saved through the parent
 * ConfigScreen's put(). Before the first save of a visit, the parent's remember() snapshots the
 * map, so a single undo step covers every edit made in the visit. savedId follows the key the
 * entry is stored under, so a rename replaces the entry instead of adding another.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.Shedding;
import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Edits one mob's drop. Every field saves as it changes once the whole entry
 * is valid; otherwise the reason is shown on screen.
 */
public class MobEditScreen extends ShedScreen {

    /** Width of the edit boxes and the preview column. */
    private static final int COLUMN = 98;

    /**
     * Parent screen that owns saving and the undo history; it is also passed to super as this
     * screen's parent.
     */
    private final ConfigScreen list;
    /**
     * Working drop: check() writes the parsed fields into it, and changed() saves a copy of it.
     */
    private final ShedConfig.MobDrop drop;
    /**
     * True when the screen was opened from the add row with no id. It chooses the title and
     * whether the left footer button cancels or deletes.
     */
    private final boolean adding;

    /** The key this drop is saved under in the list's map. */
    private String savedId;

    /** Whether this screen has pushed its undo step yet; one per visit. */
    private boolean remembered;

    /**
     * Raw field text kept exactly as typed, so invalid input survives a widget rebuild, since init
     * fills the boxes from these fields.
     */
    private String mob;
    private String item;
    private String count;
    private String min;
    private String max;
    /**
     * The reason the entry is invalid or failed to save, or null; it is painted in the row under
     * the toggle.
     */
    private Component problem;

    MobEditScreen(ConfigScreen list, String mob, ShedConfig.MobDrop drop) {
        super(Component.translatable(mob == null ? "chickensshed.edit.add" : "chickensshed.edit.edit"), list);
        this.list = list;
        this.drop = drop;
        adding = mob == null;
        savedId = mob;
        this.mob = mob == null ? "" : shortId(mob);
        // A new drop starts with an empty item box instead of showing the item id that a fresh
        // MobDrop holds.
        item = adding ? "" : shortId(drop.item);
        count = String.valueOf(drop.count);
        min = String.valueOf(drop.minSeconds);
        max = String.valueOf(drop.maxSeconds);
        // Validated up front so an incomplete new entry shows its problem before any typing.
        problem = check();
    }

    @Override
    protected void init() {
        ShedList rows = addRenderableWidget(new ShedList(minecraft, width, height, left()));

        field(rows, "chickensshed.edit.mob", mob, value -> mob = value, this::mobPreview);
        field(rows, "chickensshed.edit.item", item, value -> item = value, this::itemPreview);
        field(rows, "chickensshed.edit.count", count, value -> count = value, (gg, x, y) -> {});
        // The min and max rows preview their seconds as minutes.
        field(rows, "chickensshed.edit.min", min, value -> min = value, (gg, x, y) -> minutes(gg, min, x, y));
        field(rows, "chickensshed.edit.max", max, value -> max = value, (gg, x, y) -> minutes(gg, max, x, y));

        rows.row().add(CycleButton.onOffBuilder(drop.babies)
                        .create(0, 0, WIDTH, BUTTON_HEIGHT, Component.translatable("chickensshed.edit.babies"),
                                (button, value) -> {
                                    // The toggle writes straight into the drop and then saves
                                    // through changed(), the same way the text fields do.
                                    drop.babies = value;
                                    changed();
                                }), 0);
        rows.row().paint((gg, x, y) -> {
            if (problem != null) {
                gg.text(problem, (width - font.width(problem)) / 2, y + 6, RED);
            }
        });

        addRenderableWidget(centered(title, TITLE_Y));
        // On a new entry, cancel undoes the snapshot from remember() if anything was saved, which
        // removes the added mob; if nothing was saved there is nothing to undo.
        Button cancel = adding
                ? Button.builder(CommonComponents.GUI_CANCEL, b -> {
                          if (remembered) {
                              list.undo();
                          }
                          onClose();
                      }).build()
                : Button.builder(Component.translatable("chickensshed.edit.delete").withStyle(ChatFormatting.RED),
                                b -> {
                                    // Deletes the entry under the key it is stored under now. If
                                    // this visit already took a snapshot, the removal pushes no
                                    // second one, so one undo restores the entry as it was before
                                    // the visit.
                                    list.remove(savedId, !remembered);
                                    onClose();
                                })
                        .build();
        footer(cancel, Button.builder(CommonComponents.GUI_DONE, b -> onClose()).build());
    }

    /** A label against its edit box, with a live preview off to the right. */
    private void field(ShedList rows, String label, String value, Consumer<String> set, ShedList.Painter preview) {
        Component text = Component.translatable(label);
        ShedList.Row row = rows.row();
        // The box sits 103 pixels right of the row's left edge, after the label painted at the
        // edge; the preview is drawn at 206, to the right of the box.
        EditBox box = row.add(new EditBox(font, 0, 0, COLUMN, 20, text), 103);
        box.setMaxLength(256);
        box.setValue(value);
        // Every keystroke updates the field text and revalidates, and the entry is saved whenever
        // it is valid.
        box.setResponder(v -> {
            set.accept(v);
            changed();
        });
        row.paint((gg, x, y) -> {
            gg.text(text, x, y + 6, WHITE);
            preview.paint(gg, x + 206, y);
        });
    }

    /** The preview is clipped to the column width. */
    private void mobPreview(Canvas gg, int x, int y) {
        // The text gets a namespace before lookup, so typing cow looks up minecraft:cow.
        Shedding.findMob(withNamespace(mob)).ifPresentOrElse(
                entity -> gg.text(fit(entity.getDescription(), COLUMN), x, y + 6, GREEN),
                () -> gg.text(Component.translatable("chickensshed.edit.unknown"), x, y + 6, RED));
    }

    private void itemPreview(Canvas gg, int x, int y) {
        Shedding.findItem(withNamespace(item)).ifPresentOrElse(found -> {
            ItemStack stack = icon(found);
            // The name is still drawn when icon gives null, keeping its 20-pixel indent.
            if (stack != null) {
                gg.item(stack, x, y + 2);
            }
            gg.text(fit(name(found), COLUMN - 20), x + 20, y + 6, GREEN);
        }, () -> gg.text(Component.translatable("chickensshed.edit.unknown"), x, y + 6, RED));
    }

    private Component fit(Component text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        // Trims the string to the width less the ellipsis width, then appends the ellipsis, so the
        // result still fits within width.
        return Component.literal(
                font.plainSubstrByWidth(text.getString(), width - font.width("…")) + "…");
    }

    private void changed() {
        problem = check();
        // Nothing is saved while the entry is invalid, so the config keeps the last valid version
        // of the entry.
        if (problem != null) {
            return;
        }
        // The snapshot comes before the first put(), which pushes no history, so undo returns to
        // the state from before this visit.
        if (!remembered) {
            list.remember();
            remembered = true;
        }
        String id = withNamespace(mob);
        // A copy is saved, so later edits to the working drop reach the config only through the
        // next valid change.
        if (list.put(savedId, id, drop.copy())) {
            // Later renames replace the entry under its new id.
            savedId = id;
        } else {
            // A failed save shows its message in place of a validation problem; the next change
            // revalidates and replaces it.
            problem = Component.translatable("chickensshed.config.save_failed");
        }
    }

    /** Copies the fields into the drop; returns the reason it is invalid, or null. */
    private Component check() {
        // drop.item is set even when the entry is invalid; count and seconds are copied only after
        // the parse and lookup checks pass.
        String mobId = withNamespace(mob);
        drop.item = withNamespace(item);
        Integer amount = number(count);
        Integer toMin = number(min);
        Integer toMax = number(max);
        // Checks run in order and the first failure becomes the message: unparsable numbers, an
        // unknown mob, a mob already listed under another key, an unknown item, and then the
        // drop's own rules.
        if (amount == null || toMin == null || toMax == null) {
            return Component.translatable("chickensshed.edit.not_number");
        } else if (Shedding.findMob(mobId).isEmpty()) {
            return Component.translatable("chickensshed.edit.unknown_mob");
        } else if (!mobId.equals(savedId) && list.contains(mobId)) {
            return Component.translatable("chickensshed.edit.duplicate");
        } else if (Shedding.findItem(drop.item).isEmpty()) {
            return Component.translatable("chickensshed.edit.unknown_item");
        }
        drop.count = amount;
        drop.minSeconds = toMin;
        drop.maxSeconds = toMax;
        // The remaining rules come from MobDrop.problem(), and its message key receives the
        // seconds cap as an argument.
        ShedConfig.MobDrop.Problem bad = drop.problem();
        return bad == null
                ? null
                : Component.translatable(bad.key(), ShedConfig.MobDrop.MAX_SECONDS);
    }

    /** Shows the seconds as minutes once there is at least a minute's worth. */
    private void minutes(Canvas gg, String seconds, int x, int y) {
        try {
            int value = Integer.parseInt(seconds.trim());
            // For example, 150 gives min_sec with 2 and 30, and 180 gives minutes with 3; text
            // that does not parse shows nothing.
            if (value < 60 || value > ShedConfig.MobDrop.MAX_SECONDS) {
                return; // below a minute needs no conversion; past the cap is an error already
            }
            Component spelled = value % 60 == 0
                    ? Component.translatable("chickensshed.time.minutes", value / 60)
                    : Component.translatable("chickensshed.time.min_sec", value / 60, value % 60);
            gg.text(Component.literal("= ").append(spelled), x, y + 6, GRAY);
        } catch (NumberFormatException ignored) {
        }
    }

    /** An optionally signed integer; out-of-range values clamp to the int limits, anything else is null. */
    private static Integer number(String text) {
        text = text.trim();
        // Surrounding spaces are trimmed first; after that the regex allows only an optional minus
        // followed by digits, so plus signs, decimals and inner spaces give null.
        if (!text.matches("-?\\d+")) {
            return null;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException tooBig) {
            // Only overflow reaches this point because the regex has already excluded other text:
            // 99999999999 becomes Integer.MAX_VALUE instead of null, so it still counts as a
            // number.
            return text.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
    }

    /** A bare id gets the minecraft namespace. */
    private static String withNamespace(String id) {
        id = id.trim();
        // Empty text stays empty instead of becoming the namespace alone, and text containing any
        // colon is left as typed.
        return id.isEmpty() || id.contains(":") ? id : "minecraft:" + id;
    }

    /** Drops the minecraft namespace for display. */
    private static String shortId(String id) {
        // Only the minecraft prefix is stripped, which matches what withNamespace adds back; other
        // namespaces are shown in full.
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
