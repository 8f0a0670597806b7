package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.Shedding_neoforge;
import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge;
import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge.MobDrop_neoforge;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Adding a mob or changing a drop; each field is validated against the game the moment it changes. */
public class MobEditScreen_neoforge extends ShedScreen_neoforge {
    /** Width of the edit boxes and the preview column. */
    private static final int COLUMN = 98;

    /**
     * The list screen, which is also the parent this screen returns to.
     */
    private final ConfigScreen_neoforge list;
    private final MobDrop_neoforge drop;
    private final boolean adding;
    /**
     * The id this row is stored under now; null until an added mob first saves, and updated on
     * rename so the next put replaces the right row.
     */
    private String savedId;
    /** Set once this screen has pushed a snapshot onto the list's undo stack. */
    private boolean remembered;
    /**
     * Raw field text is kept as typed, so invalid input survives a widget rebuild.
     */
    private String mob;
    private String item;
    private String count;
    private String min;
    private String max;
    private Component problem;

    /** {@code id} is {@code null} for a row that is being added. */
    MobEditScreen_neoforge(ConfigScreen_neoforge list, String id, MobDrop_neoforge drop) {
        super(Component.translatable(id == null ? "chickensshed.edit.add" : "chickensshed.edit.edit"), list);
        this.list = list;
        this.drop = drop;
        adding = id == null;
        savedId = id;
        mob = id == null ? "" : shortId(id);
        // When adding, the item field starts empty whatever the new drop holds.
        item = adding ? "" : shortId(drop.item);
        count = String.valueOf(drop.count);
        min = String.valueOf(drop.minSeconds);
        max = String.valueOf(drop.maxSeconds);
        // Run at once so a problem shows on first draw; it also writes the item into drop.
        problem = check();
    }

    @Override
    protected void init() {
        ShedList_neoforge rows = addRenderableWidget(new ShedList_neoforge(minecraft, width, height, left()));

        field(rows, "chickensshed.edit.mob", mob, value -> mob = value, this::mobPreview);
        field(rows, "chickensshed.edit.item", item, value -> item = value, this::itemPreview);
        field(rows, "chickensshed.edit.count", count, value -> count = value, (canvas, x, y) -> {
        });
        field(rows, "chickensshed.edit.min", min, value -> min = value, (canvas, x, y) -> minutes(canvas, min, x, y));
        field(rows, "chickensshed.edit.max", max, value -> max = value, (canvas, x, y) -> minutes(canvas, max, x, y));

        rows.row().add(CycleButton.onOffBuilder(drop.babies)
                .create(0, 0, WIDTH, BUTTON_HEIGHT, Component.translatable("chickensshed.edit.babies"),
                        (button, value) -> {
                            drop.babies = value;
                            changed();
                        }), 0);

        rows.row().paint((canvas, x, y) -> {
            if (problem != null) {
                canvas.text(problem, (width - font.width(problem)) / 2, y + 6, RED);
            }
        });

        addRenderableWidget(centered(title, TITLE_Y));
        // Cancelling an added mob undoes what this screen saved; an existing mob gets a delete button instead.
        Button first = adding
                ? Button.builder(CommonComponents.GUI_CANCEL, button -> {
            if (remembered) {
                list.undo();
            }
            onClose();
        }).build()
                : Button.builder(Component.translatable("chickensshed.edit.delete").withStyle(ChatFormatting.RED),
                button -> {
                    // Once this screen has pushed a snapshot, the removal pushes none, so one undo
                    // goes back to before the editing began.
                    list.remove(savedId, !remembered);
                    onClose();
                }).build();
        footer(first, Button.builder(CommonComponents.GUI_DONE, button -> onClose()).build());
    }

    /** One row: a label, an editbox, and whatever the game makes of the current text. */
    private void field(
            ShedList_neoforge rows,
            String label,
            String value,
            Consumer<String> setter,
            ShedList_neoforge.Painter_neoforge preview
    ) {
        Component text = Component.translatable(label);
        ShedList_neoforge.Row_neoforge row = rows.row();
        EditBox box = row.add(new EditBox(font, 0, 0, COLUMN, 20, text), 103);
        box.setMaxLength(256);
        box.setValue(value);
        // Every keystroke goes through changed, so each valid state is saved at once.
        box.setResponder(v -> {
            setter.accept(v);
            changed();
        });
        row.paint((canvas, x, y) -> {
            canvas.text(text, x, y + 6, WHITE);
            // The preview column starts 206 px right of the row's left edge.
            preview.paint(canvas, x + 206, y);
        });
    }

    private void mobPreview(ShedScreen_neoforge.Canvas_neoforge canvas, int x, int y) {
        Shedding_neoforge.findMob(withNamespace(mob)).ifPresentOrElse(
                found -> canvas.text(fit(found.getDescription(), COLUMN), x, y + 6, GREEN),
                () -> canvas.text(Component.translatable("chickensshed.edit.unknown"), x, y + 6, RED)
        );
    }

    private void itemPreview(ShedScreen_neoforge.Canvas_neoforge canvas, int x, int y) {
        Shedding_neoforge.findItem(withNamespace(item)).ifPresentOrElse(
                found -> {
                    ItemStack stack = icon(found);
                    if (stack != null) {
                        canvas.item(stack, x, y + 2);
                    }
                    // The text gets COLUMN minus the 20 px taken by the icon.
                    canvas.text(fit(name(found), COLUMN - 20), x + 20, y + 6, GREEN);
                },
                () -> canvas.text(Component.translatable("chickensshed.edit.unknown"), x, y + 6, RED)
        );
    }

    /** Item names run long; the column must not. */
    private Component fit(Component text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        // The ellipsis width is taken off first, so the text plus the ellipsis still fits.
        return Component.literal(font.plainSubstrByWidth(text.getString(), width - font.width("…")) + "…");
    }

    /** Saves each valid change at once; the first one also pushes an undo snapshot. */
    private void changed() {
        problem = check();
        // Invalid input is never saved; the config keeps the last valid version.
        if (problem != null) {
            return;
        }
        // Pushed before the first put, so the snapshot holds the state from before this screen
        // changed anything.
        if (!remembered) {
            list.remember();
            remembered = true;
        }
        // Saved as you go, so the list behind this screen is never out of date.
        String id = withNamespace(mob);
        // A copy, so later field edits cannot change the saved entry in place.
        if (list.put(savedId, id, drop.copy())) {
            // Moved only on success, so after a failed rename the next put still targets the old
            // row.
            savedId = id;
        } else {
            problem = Component.translatable("chickensshed.config.save_failed");
        }
    }

    /** The first reason this row cannot be written down, or {@code null}; also fills in the item. */
    private Component check() {
        String mobId = withNamespace(mob);
        drop.item = withNamespace(item);
        Integer count = number(this.count);
        Integer min = number(this.min);
        Integer max = number(this.max);
        if (count == null || min == null || max == null) {
            return Component.translatable("chickensshed.edit.not_number");
        }
        if (Shedding_neoforge.findMob(mobId).isEmpty()) {
            return Component.translatable("chickensshed.edit.unknown_mob");
        }
        // The row's own saved id is excluded, so it is not flagged as a duplicate of itself.
        if (!mobId.equals(savedId) && list.contains(mobId)) {
            return Component.translatable("chickensshed.edit.duplicate");
        }
        if (Shedding_neoforge.findItem(drop.item).isEmpty()) {
            return Component.translatable("chickensshed.edit.unknown_item");
        }
        // The numbers are written into drop only once the ids pass.
        drop.count = count;
        drop.minSeconds = min;
        drop.maxSeconds = max;
        MobDrop_neoforge.Problem_neoforge problem = drop.problem();
        return problem == null
                ? null
                : Component.translatable(problem.key(), MobDrop_neoforge.MAX_SECONDS);
    }

    /** Shows a seconds field's value in minutes next to it. */
    private void minutes(ShedScreen_neoforge.Canvas_neoforge canvas, String seconds, int x, int y) {
        try {
            int value = Integer.parseInt(seconds.trim());
            // Under a minute nothing is shown, and nothing past the limit either.
            if (value < 60 || value > MobDrop_neoforge.MAX_SECONDS) {
                return;
            }
            Component text = value % 60 == 0
                    ? Component.translatable("chickensshed.time.minutes", value / 60)
                    : Component.translatable("chickensshed.time.min_sec", value / 60, value % 60);
            canvas.text(Component.literal("= ").append(text), x, y + 6, GRAY);
        } catch (NumberFormatException ignored) {
        }
    }

    /** {@code null} for something that is not a whole number at all; out-of-range ones clamp, which reads as a complaint. */
    private static Integer number(String text) {
        text = text.trim();
        // Rejects empty text, a leading plus sign and decimals.
        if (!text.matches("-?\\d+")) {
            return null;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException huge) {
            // Only too many digits gets here. For example, "99999999999" becomes
            // Integer.MAX_VALUE.
            return text.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
    }

    /** Minecraft's own shortening: a bare word is a minecraft id. */
    private static String withNamespace(String id) {
        id = id.trim();
        // Empty stays empty, so it fails the lookup instead of becoming a bare namespace.
        return id.isEmpty() || id.contains(":") ? id : "minecraft:" + id;
    }

    private static String shortId(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
