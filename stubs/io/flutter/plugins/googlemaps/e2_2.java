// Stand-in for the Google Maps Flutter plugin's overlay options sink.
package io.flutter.plugins.googlemaps;

public interface e2_2 {
    void a(float zIndex);

    void c(float transparency);

    void h(boolean enabled);

    void setVisible(boolean visible);
}
