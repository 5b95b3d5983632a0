/*
 * Holds a JavaScript snippet, run with window as self, that measures frame rate in a WebView page
 * and publishes results on window.mhySdkAnalysis. It creates that object once, with a browser
 * version string parsed from the user agent and a live getter for performance.timing, then starts
 * a requestAnimationFrame loop. Each frame updates fps, fp10s, the running average aFps and the
 * low-frame counters. Callers read these fields back from the page by name.
 */
package com.torvinor.support.basewebview.constans

/**
 * The object is created only when absent, so its counters survive a second injection, yet each
 * injection starts its own frame loop with fresh timestamp arrays. Each loop step cancels the
 * previous frame id before requesting the next one; the first call passes none. A frame with no
 * elapsed time since the first one only schedules the next frame. In aFps the old average is
 * weighted by total seconds elapsed and the current fps by the span of the one-second window: old
 * 60, fps 30, dTime 2 and frameTime 1 give (120 + 30) / 3 = 50, so later changes move the average
 * less. Getting the browser version, a Chrome agent carrying an OPR or Edge token reports that
 * token, with OPR shown as Opera; a version/N token replaces the number.
 */
object JsFPSCountCode {
     /**
      * Each animation frame stores its timestamp. fpsTimes covers the last second and fp10sTimes
      * the last ten, and every stale entry is dropped each frame. Before a full window has
      * passed, counts are divided by the elapsed time: 30 frames after 0.5 s give 60 fps, and 240
      * frames after 4 s give fp10s 240 / 4 = 60. aFps is a weighted running average. lFps15/30/45
      * count frames whose fps falls below each limit. Errors while updating are swallowed, so the
      * loop keeps going.
      */
     const val FPS_COUNT = "(function (self) {\n" +
             "  function getBrowserVersion() {\n" +
             "    const ua = navigator.userAgent;\n" +
             "    let tem;\n" +
             "    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\\/))\\/?\\s*(\\d+)/i) || [];\n" +
             "    if (/trident/i.test(M[1])) {\n" +
             "      tem = /\\brv[ :]+(\\d+)/g.exec(ua) || [];\n" +
             "      return `IE \${tem[1] || ''}`;\n" +
             "    }\n" +
             "    if (M[1] === 'Chrome') {\n" +
             "      tem = ua.match(/\\b(OPR|Edge)\\/(\\d+)/);\n" +
             "      if (tem != null) {\n" +
             "        return tem.slice(1)\n" +
             "          .join(' ')\n" +
             "          .replace('OPR', 'Opera');\n" +
             "      }\n" +
             "    }\n" +
             "    M = M[2] ? [M[1], M[2]] : [navigator.appName, navigator.appVersion, '-?'];\n" +
             "    if ((tem = ua.match(/version\\/(\\d+)/i)) != null) M.splice(1, 1, tem[1]);\n" +
             "    return M.join(' ');\n" +
             "  }\n" +
             "\n" +
             "  let startTime = 0;\n" +
             "  const fpsTimes = [];\n" +
             "  const fp10sTimes = [];\n" +
             "\n" +
             "  function fpsLoop(rafId) {\n" +
             "    window.cancelAnimationFrame(rafId);\n" +
             "    var id = window.requestAnimationFrame(() => {\n" +
             "      const now = performance.now();\n" +
             "      if (!startTime) startTime = now;\n" +
             "      const dTime = +((now - startTime) / 1000).toFixed(8);\n" +
             "      if (dTime <= 0) {\n" +
             "        fpsLoop(id);\n" +
             "        return;\n" +
             "      }\n" +
             "      const fpsRatio = dTime < 1 ? dTime : 1;\n" +
             "      const fp10sRatio = dTime < 10 ? dTime / 10 : 1;\n" +
             "\n" +
             "      while (fpsTimes.length > 0 && fpsTimes[0] <= now - 1000) {\n" +
             "        fpsTimes.shift();\n" +
             "      }\n" +
             "      while (fp10sTimes.length > 0 && fp10sTimes[0] <= now - 1000 * 10) {\n" +
             "        fp10sTimes.shift();\n" +
             "      }\n" +
             "      fpsTimes.push(now);\n" +
             "      fp10sTimes.push(now);\n" +
             "\n" +
             "      try {\n" +
             "        const fps = +(fpsTimes.length / fpsRatio).toFixed(1);\n" +
             "\n" +
             "        self.mhySdkAnalysis.fps = fps;\n" +
             "        self.mhySdkAnalysis.fp10s = +(fp10sTimes.length / (fp10sRatio * 10)).toFixed(1);\n" +
             "\n" +
             "        if (fpsTimes.length > 1) {\n" +
             "          const frameTime = +((now - fpsTimes[0]) / 1000).toFixed(8);\n" +
             "          if (!self.mhySdkAnalysis.aFps) self.mhySdkAnalysis.aFps = fps;\n" +
             "          self.mhySdkAnalysis.aFps = +((self.mhySdkAnalysis.aFps * dTime + fps * frameTime) / (dTime + frameTime)).toFixed(1);\n" +
             "        }\n" +
             "\n" +
             "        if (self.mhySdkAnalysis.fps < 15) self.mhySdkAnalysis.lFps15++;\n" +
             "        if (self.mhySdkAnalysis.fps < 30) self.mhySdkAnalysis.lFps30++;\n" +
             "        if (self.mhySdkAnalysis.fps < 45) self.mhySdkAnalysis.lFps45++;\n" +
             "      } catch (e) {\n" +
             "      }\n" +
             "\n" +
             "      fpsLoop(id);\n" +
             "    });\n" +
             "  }\n" +
             "\n" +
             "  if (!self.mhySdkAnalysis) {\n" +
             "    self.mhySdkAnalysis = {\n" +
             "      browserVersion: getBrowserVersion(),\n" +
             "      get performanceTiming() {\n" +
             "        return self.performance.timing;\n" +
             "      },\n" +
             "      aFps: 0,\n" +
             "      lFps15: 0,\n" +
             "      lFps30: 0,\n" +
             "      lFps45: 0,\n" +
             "      fp10s: 0,\n" +
             "      fps: 0\n" +
             "    };\n" +
             "  }\n" +
             "\n" +
             "  fpsLoop();\n" +
             "}(window));\n"
}
