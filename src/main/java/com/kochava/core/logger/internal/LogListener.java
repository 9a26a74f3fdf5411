/*
 * Callback that receives log items the logger forwards at or above its listener level.
 */
package com.kochava.core.logger.internal;

import androidx.annotation.NonNull;

public
interface LogListener
{
	void onLog(@NonNull LogItem logItem);
}
