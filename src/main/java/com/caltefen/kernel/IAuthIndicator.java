package com.caltefen.kernel;

/**
 * Marks what shows the sign-in state; IMainActivity keeps one, nothing calls it yet.
 */
public interface IAuthIndicator {
}
