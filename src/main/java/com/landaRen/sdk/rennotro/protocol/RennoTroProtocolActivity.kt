/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.landaren.sdk.rennotro.protocol

import android.app.Activity

class RennoTroProtocolActivity : Activity()
