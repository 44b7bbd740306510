package com.beltato.petielovepet.Data;

/**
 * Holds the item type that Search_Fragment's interaction listener names.
 */
public class DummyContent {

    public static class DummyItem {
    }
}
