package com.daltezo.busted.utils.billing;

/**
 * Stand-in for the billing service's inventory of owned items: it holds nothing.
 */
public class Inventory {
}
