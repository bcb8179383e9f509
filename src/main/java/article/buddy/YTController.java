/*
 * Pauses the video in a JavaFX WebEngine page by injecting a script. The script defines a small
 * controller object around the page's first video element, with play, pause and mute helpers, and
 * its last statement calls pauseVideo.
 */
package article.buddy;

import javafx.scene.web.WebEngine;

public class YTController {
    /**
     * Each pause call runs this whole text, so myVideoController is redefined every time and the
     * mute flag starts again as false. getVideoElement looks only at the first video tag. When
     * there is none, every helper does nothing, so a page without video is left unchanged.
     */
    String pauseJS="var myVideoController = {};"
        +"myVideoController = (function() {"
        +"  \"use strict\";      "
        +"  var muted = false;"
        +"  var module = {"
        +"    /* Grabs video element by tag name and assumes there would only be one if it exists */"
        +"    getVideoElement : function() {"
        +"      var videoElements = document.getElementsByTagName('video');"
        +"      var videoElement = null;"
        +"      if(videoElements[0]) {"
        +"        videoElement = videoElements[0];"
        +"      }"
        +"      return videoElement;"
        +"    },"
        +"    /**"
        +"      * Wrapper to make interacting with html5 video element functions easier."
        +"     * @param functionName - name of function to invoke on the video element"
        +"     * @params - any additional parameters will be fed as arguments to the functionName function"
        +"     */"
        +"    callVideoFunction : function(functionName) {"
        +"      var videoElement = module.getVideoElement();"
        +"      var functionArguments = [];"
        +"      if(videoElement !== null) {"
        +"        functionArguments = module.getSubArguments(arguments, 1);"
        +"        if(functionArguments.length > 0) {"
        +"          videoElement[functionName](functionArguments);"
        +"        } else {"
        +"          videoElement[functionName]();"
        +"        }"
        +"      }"
        +"    },"
        +""
        +"    setVideoProperty : function(propertyName, propertyValue) {"
        +"      var videoElement = module.getVideoElement();"
        +"      if(videoElement !== null) {"
        +"        videoElement[propertyName] = propertyValue;"
        +"      }"
        +"    },"
        +""
        +"    /* Helper method to grab array of function arguments for callVideoFunction"
        +"       since the arguments object in functions looks like an array but isn't"
        +"       so .shift() is not defined */"
        +"    getSubArguments : function (args, indexFrom) {"
        +"      var subArguments = [];"
        +"      for(var i = indexFrom; i < args.length; i++) {"
        +"        subArguments.push(args[i]);"
        +"      }"
        +"      return subArguments;"
        +"    },"
        +""
        +"    /* Pause the video */"
        +"    pauseVideo : function() {"
        +"      module.callVideoFunction('pause');"
        +"    },"

        +"    /* Play the video */"
        +"    playVideo : function() {"
        +"      module.callVideoFunction('play');"
        +"    },"
        +""
        +"    /* Mute/Unmute video */"
        +"    flipVideoMute : function() {"
        +"      muted = !muted;"
        +"      module.setVideoProperty('muted', muted);"
        +"    }"
        +"  };"
        +"  return module;"
        +"})();"
        +"myVideoController.pauseVideo();" ;
    
    /**
     * The caller supplies the engine whose loaded page receives the script.
     */
    private final WebEngine engine;
    YTController(WebEngine engine) {
        this.engine=engine;
    }

    /**
     * WebEngine.executeScript must be called on the JavaFX Application thread, so a caller on
     * another thread needs Platform.runLater. The script's return value is discarded.
     */
    void pause() {
        engine.executeScript(pauseJS);
    }
    
}
