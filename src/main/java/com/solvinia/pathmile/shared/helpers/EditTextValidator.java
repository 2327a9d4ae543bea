/*
 * Checks that an EditText holds non-blank text. When it does not, it shakes the field and sets an
 * error message on it. A single instance is built in the static initializer.
 */
package com.solvinia.pathmile.shared.helpers;

import android.text.Editable;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public final class EditTextValidator {
  public static final EditTextValidator instance;

  public static boolean validateNotEmpty(EditText subcategoryNameEditText, String errorMessage) {
    Editable text = subcategoryNameEditText.getText();
    // Trimming first means input made only of whitespace counts as empty: for example, "   " trims
    // to length 0 and fails.
    boolean isValid = kotlin.text.StringsKt.trim(text).length() > 0;
    if (!isValid) {
      YoYo.with(Techniques.Shake).duration(700L).repeat(1).playOn(subcategoryNameEditText);
      subcategoryNameEditText.setError(errorMessage);
    }

    return isValid;
  }

  private EditTextValidator() {
  }

  static {
    EditTextValidator validator = new EditTextValidator();
    instance = validator;
  }
}
