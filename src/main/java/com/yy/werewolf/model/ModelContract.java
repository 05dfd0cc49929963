package com.yy.werewolf.model;

// Marker interface for models
public interface ModelContract {
}
