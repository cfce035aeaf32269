package com.priridex.common.base;

/**
 * Marker for the model side of a screen contract.
 */
public interface BaseModel {
}
