/*
 * A no-argument callback used for timer tasks and completion.
 */
package com.velritra;

public interface MyCallback {
    void callback();
}
