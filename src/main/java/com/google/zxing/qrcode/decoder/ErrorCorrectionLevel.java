package com.google.zxing.qrcode.decoder;

/**
 * <p>This enum encapsulates the four error correction levels
 * defined by the QR Code standard.</p>
 */
public enum ErrorCorrectionLevel {

  /**
   * The bit values are not in declaration order, so ordinal() cannot stand in for getBits().
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int bits;

  private ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  /**
   * @return a value correlating to the two bit value of this error correction level
   */
  public int getBits() {
    return bits;
  }
}
