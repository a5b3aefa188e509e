/*
 * Help page for the basic shooting controls; it sets only title and content, so no image is shown.
 */
package com.melvevio.games.penaltychallenge.levels;

public class Help11 extends  Help{
    @Override
    protected void setting() {
        title="How to play";
        content="Touch the ball,drag to aim and control the power \n\nRelease to shoot";
    }
}
