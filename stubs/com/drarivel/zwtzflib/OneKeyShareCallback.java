// Stand-in for the sharing SDK's share callback that Share hands to OnekeyShare
// (com.drarivel.zwtzflib.OneKeyShareCallback, in the app's package as Share uses it): Android's
// chooser reports no result, so it has nothing to receive.
package com.drarivel.zwtzflib;

public class OneKeyShareCallback {
}
