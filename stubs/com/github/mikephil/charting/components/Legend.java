// Stand-in for MPAndroidChart's Legend (not served by any registry here): only its ComponentBase
// settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
