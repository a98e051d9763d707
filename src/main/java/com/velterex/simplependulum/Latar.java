/*
 * Simulates a simple pendulum hanging from a pivot at half the width and a quarter of the height.
 * prepare adds the background line, arc, wire, ball and labels, then puts the ball below the pivot
 * and calls reposition, which derives wire length and start angle from the ball's position and
 * restarts the motion; Bola calls reposition again while being dragged. act then advances the
 * angle one step per frame from the current and previous angles, unless the ball is being dragged,
 * and moves ball, wire, arc and labels to match.
 */
package com.velterex.simplependulum;

import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.World;

public class Latar extends World{
    /**
     * Overwritten by the constructor with the given screen size and shared by all instances.
     */
    public static int WIDTHSCREEN = 1800;
    public static int HEIGHTSCREEN = 1100;

    private int pusatx = 0;
    private int pusaty = 0;
    private int panjango = 0;
    private Bola bola = new Bola();
    private Tali tali = new Tali();
    private ArcSudut arcsudut = new ArcSudut();
    /**
     * sudut is the current angle and suduto the previous one, in radians, 0 meaning straight down
     * below the pivot.
     */
    private double sudut = 0,
                   suduto = 0;
    private long last_time = 0;
    private Tulisan labelPeriode = new Tulisan("Periode = 0");
    private Tulisan labelDeviasi = new Tulisan("First Deviation = 0");
    private Tulisan labelPanjang = new Tulisan("Wire Length = 0");
    private Tulisan labelSudut = new Tulisan("");
    private int count = 0,
                maxx = 0;
    public double GX = 0,
                  GY = 0;
    public boolean ACCELEROMETER = false;

    public Latar(int lebarLayar, int tinggiLayar) {
        super(lebarLayar, tinggiLayar, 1, false);
        this.setColor(new Color(27, 85, 130));
        WIDTHSCREEN = lebarLayar;
        HEIGHTSCREEN = tinggiLayar;
    }

    @Override
    public void act() {
        if (!bola.getDragMode()) {
            double sudut_acc = 0;
            if (ACCELEROMETER) {
                // The tilt turns the rest position away from straight down.
                sudut_acc = Math.atan2(GX, GY);
            }

            // Each step adds the last change plus an acceleration of 0.01*cos(angle - tilt +
            // pi/2), which is -0.01*sin(angle - tilt), pulling toward the tilt angle; e.g.
            // released at rest at 0.5 with no accelerometer, the next angle is 0.5 - 0.0048 =
            // 0.4952.
            double sudut_pertemuan = 2 * sudut - suduto + Math.cos(sudut - sudut_acc + Math.PI/2) * 0.1 * 0.1;

            if (ACCELEROMETER) {
                // With the accelerometer, each step's change is cut by 0.0002 rad toward zero,
                // which damps the swing until it stops.
                if (Math.abs(sudut_pertemuan - sudut) <= 0.0002)
                    sudut_pertemuan = sudut;
                else sudut_pertemuan -= (sudut_pertemuan - sudut >= 0) ? 0.0002 : -0.0002;
            }

            if (Math.abs(sudut_pertemuan) > Math.PI * 25d) {
                sudut_pertemuan = sudut_pertemuan < 0 ? -Math.PI * 25d : Math.PI * 25d;
            }

            // x = pusatx - L sin(angle) and y = pusaty + L cos(angle), so angle 0 hangs straight
            // down and a positive angle moves the ball left.
            double x = pusatx + panjango * Math.cos(sudut_pertemuan + Math.PI/2),
                   y = pusaty + panjango * Math.sin(sudut_pertemuan + Math.PI/2);

            bola.setLocation((int)x, (int)y);
            // The wire image is drawn horizontal, so angle 0 gives a rotation of 90 degrees and
            // stands it vertical; its centre goes to the midpoint of pivot and ball.
            int putaran = (int) Math.round((sudut_pertemuan + Math.PI/2) * 180/Math.PI);
            tali.setRotation(putaran);
            tali.setLocation((int)((pusatx + bola.getX()) * 0.5), (int)((pusaty + bola.getY()) * 0.5));

            suduto = sudut;
            sudut = sudut_pertemuan;

            // wrapped only for display; the simulation keeps the raw angle
            double sudut_label = sudut;
            // E.g. a raw angle of 4 rad shows as 4 - 2pi = -2.28 rad, i.e. -131 degrees.
            if (sudut_label > Math.PI)
                sudut_label = sudut_label - Math.PI - Math.PI;
            if (sudut_label < -Math.PI)
                sudut_label = sudut_label + Math.PI + Math.PI;

            labelSudut.setTulisan((Math.round(sudut_label * 180/Math.PI)) + "", 1);
            arcsudut.setGambar((int)-Math.round(sudut_label * 180/Math.PI));
            // The angle label sits 50 units from the pivot along the half angle.
            labelSudut.setLocation((int)(pusatx + 50 * Math.cos(sudut * 0.5 + Math.PI/2)), (int)(pusaty + 50 * Math.sin(sudut * 0.5 + Math.PI/2)));

            // A sign change means the ball crossed the vertical; an exact zero doesn't count.
            // Every second crossing, one full swing, shows the time since the previous update,
            // e.g. 2345 ms becomes 2.35 s; the first one after the ball is placed only starts the
            // timing.
            if (sudut * suduto < 0) {
                if (count == 1) {
                    long time = System.currentTimeMillis();
                    if (last_time != 0)
                        labelPeriode.setTulisan("Periode = " + Math.round((time - last_time) * 1.0/1000 * 100) / 100.0 + " s");
                    last_time = time;
                    count = 0;
                } else
                    count++;
            }
        }
    }

    public void callmenu() {

    }

    public void prepare(int levelGame) {
        pusatx = (int) (this.getWidth() * 0.5);
        pusaty = (int) (this.getHeight() * 0.25);

        arcsudut.setGambar(0);
        BackLine bg = new BackLine();
        addObject(bg, (int) (this.getWidth() * 0.5), (int) (this.getHeight() * 0.5));
        addObject(arcsudut, pusatx, pusaty);
        addObject(tali, -100, -100);
        addObject(bola, -100, -100);
        addObject(labelSudut, pusatx, pusaty);
        addObject(labelPeriode, (int) (this.getWidth() * 0.75), (int) (this.getHeight() * 0.5) + 450);
        addObject(labelDeviasi, (int) (this.getWidth() * 0.75), (int) (this.getHeight() * 0.5) + 450 + 25);
        addObject(labelPanjang, (int) (this.getWidth() * 0.75), (int) (this.getHeight() * 0.5) + 450 + 50);
        arcsudut.setRotation(90);
        bola.setLocation((int)(this.getWidth() * 0.5), (int) (this.getHeight() * 0.75));
        reposition();
    }

    public void reposition() {
        double xbola = bola.getX() - pusatx;
        double ybola = bola.getY() - pusaty;
        int pjgForm = (int) (Math.sqrt(xbola * xbola + ybola * ybola));
        // At least 1 keeps the wire image width positive when the ball is on the pivot.
        if (pjgForm < 1) pjgForm = 1;
        // Only a changed length makes a new wire and restarts the first deviation.
        if (panjango != pjgForm) {
            GreenfootImage g1 = new GreenfootImage(pjgForm, 10);
            g1.drawLine(0, 5, pjgForm, 5);
            tali.setImage(g1);
            panjango = pjgForm;
            maxx = 0;
        }
        // atan2 of the offset gives angle + pi/2, so a ball straight below (x 0, y > 0) gives 0,
        // matching the positions act computes; the result is then wrapped into -pi..pi.
        suduto = Math.atan2(ybola, xbola) - Math.PI/2d;
        if (suduto > Math.PI)
            suduto = suduto - Math.PI - Math.PI;
        if (suduto < -Math.PI)
            suduto = suduto + Math.PI + Math.PI;

        // Equal current and previous angles release the ball at rest, and the timing of the
        // swing starts anew.
        sudut = suduto;
        last_time = 0;
        count = 0;

        tali.setRotation((int) Math.round(Math.atan2(ybola, xbola) * 180/Math.PI));
        tali.setLocation((int)((pusatx + bola.getX()) * 0.5), (int)((pusaty + bola.getY()) * 0.5));

        // The first deviation is the largest horizontal offset seen since the last length change.
        if (Math.abs(bola.getX() - pusatx) > maxx) maxx = Math.abs(bola.getX() - pusatx);
        labelDeviasi.setTulisan("First Deviation = " + maxx+ " unit");
        labelPanjang.setTulisan("Wire Length = " + panjango + " unit");

        labelSudut.setTulisan((Math.round(sudut * 180/Math.PI)) + "", 1);
        arcsudut.setGambar((int)-Math.round(sudut * 180/Math.PI));
        labelSudut.setLocation((int)(pusatx + 50 * Math.cos(sudut * 0.5 + Math.PI/2)), (int)(pusaty + 50 * Math.sin(sudut * 0.5 + Math.PI/2)));
    }
}
