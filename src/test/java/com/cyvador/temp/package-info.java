/**
 * The start and the tests run with native graphics: screenshots and picture checks need it, and
 * every test of the package then shares one Robolectric sandbox, so one stand-in web server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.cyvador.temp;

import org.robolectric.annotation.GraphicsMode;
