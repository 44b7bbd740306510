package com.beltato.petielovepet.bottomnavigation;

/**
 * A badge on a bottom navigation item; Item_Data keeps one for the cart.
 */
public class BadgeItem {
}
