/*
 * Empty abstract base extended by four of the table-constant classes; it adds no members.
 */
package com.dalremex.core;

public abstract class TableBase {
}
