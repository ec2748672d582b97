/*
 * Blends two map coordinates along the great circle between them. The nested Spherical
 * implementation converts both points to radians and measures their angular distance with the
 * haversine formula. It weights the two points' unit vectors with spherical interpolation
 * coefficients, then turns the blended vector back into latitude and longitude in degrees.
 */
package com.norvetia.android.edumarshal.Interface;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {

     LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Spherical implements LatLngInterpolator {


         @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double fromLat = Math.toRadians(a.latitude);
            double fromLng = Math.toRadians(a.longitude);
            double toLat = Math.toRadians(b.latitude);
            double toLng = Math.toRadians(b.longitude);
            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);


            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            // Points closer than about 1e-6 radians would divide by a near-zero sine, so the start
            // point is returned unchanged; identical points land here.
            if (sinAngle < 1E-6) {
                return a;
            }
            // At fraction 0, a1 is 1 and b1 is 0, which yields a; at fraction 1, the weights swap
            // and yield b. The fraction is not clamped, so values outside 0..1 extrapolate along
            // the circle.
            double a1 = Math.sin((1 - fraction) * angle) / sinAngle;
            double b1 = Math.sin(fraction * angle) / sinAngle;


            // Converts from polar to vector and interpolate.
            double x = a1 * cosFromLat * Math.cos(fromLng) + b1 * cosToLat * Math.cos(toLng);
            double y = a1 * cosFromLat * Math.sin(fromLng) + b1 * cosToLat * Math.sin(toLng);
            double z = a1 * Math.sin(fromLat) + b1 * Math.sin(toLat);


            // Converts interpolated vector back to polar.
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            // atan2 keeps the resulting longitude within -180..180 degrees after conversion.
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }


        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLat) * Math.cos(toLat) *
                            Math.pow(Math.sin(dLng / 2), 2)));
        }
    }
}
