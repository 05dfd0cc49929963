package com.yy.werewolf.model;

// Base class of the app's models
public abstract class BaseModel {
    /**
     * Holds no state. The no-argument constructor is all that subclasses inherit.
     */
    public BaseModel() {
    }
}
