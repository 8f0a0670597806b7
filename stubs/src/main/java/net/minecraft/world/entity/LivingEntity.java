package net.minecraft.world.entity;

import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Stand-in for Minecraft's living entity: a mob of a type that ticks, ages, dies and is saved. */
public class LivingEntity extends Entity {

    private final EntityType<?> type;
    private final Random random = new Random();
    private boolean alive = true;
    /** Below 0 while a baby, counting up to grown. */
    private int age;
    public int tickCount;

    public LivingEntity(EntityType<?> type, Level level) {
        super(level);
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Random getRandom() {
        return random;
    }

    public boolean isAlive() {
        return alive;
    }

    public void kill() {
        alive = false;
    }

    public boolean isBaby() {
        return age < 0;
    }

    public void setBaby(boolean baby) {
        age = baby ? -24000 : 0;
    }

    /** One game tick: the mob lives a tick longer and a baby grows. */
    public void tick() {
        tickCount++;
        if (age < 0) {
            age++;
        }
    }

    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", age);
    }

    protected void readAdditionalSaveData(ValueInput input) {
        age = input.getIntOr("Age", 0);
    }

    /** The mob as the game saves it: its type id and its own data. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ValueOutput output = new ValueOutput(tag);
        output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        addAdditionalSaveData(output);
        return tag;
    }

    /** A new mob in the level, loaded from what {@link #save} wrote. */
    public static LivingEntity load(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                .getOptional(Identifier.parse(tag.getStringOr("id", ""))).orElseThrow();
        LivingEntity entity = type.create(level);
        entity.readAdditionalSaveData(new ValueInput(tag));
        return entity;
    }
}
