/* Empty stand-in for the device libraries EngineHost loads before the engine (z, GLESv2, OpenSLES, dl, log). */
