/*
 * Declares a final subclass of BaseDescriptor that adds no members of its own.
 */
package app.stub;

import serial.descriptors.BaseDescriptor;

public final class FallbackHandler extends BaseDescriptor {
}
