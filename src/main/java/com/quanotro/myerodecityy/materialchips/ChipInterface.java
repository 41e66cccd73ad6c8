package com.quanotro.myerodecityy.materialchips;

/**
 * What ChipsInput shows for an item: its label, both in the suggestions and on the chip.
 */
public interface ChipInterface {
    String getLabel();
}
