/**
 * Fixed tables for the game: whole-degree sine and cosine, the road's depth-to-row map, and the
 * 3D car model shown on the car selection screen. CLDC 1.0 has no floating point, so every value is
 * a literal. An instance is also made, only to reach the jar's resources through its class.
 */
public class TrigTable {

    /** round(256 * sin d) for d = 0..90 degrees (GameData.initTrig unfolds it to 360). */
    public static short[] sinQuarter = {
        0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62, 66,
        71, 75, 79, 83, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132,
        136, 139, 143, 147, 150, 154, 158, 161, 165, 168, 171, 175, 178, 181, 184, 187,
        190, 193, 196, 199, 202, 204, 207, 210, 212, 215, 217, 219, 222, 224, 226, 228,
        230, 232, 234, 236, 237, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 251,
        252, 253, 254, 254, 255, 255, 255, 256, 256, 256, 256
    };

    /** round(256 * cos d) for d = 0..90 degrees (GameData.initTrig unfolds it to 360). */
    public static short[] cosQuarter = {
        256, 256, 256, 256, 255, 255, 255, 254, 254, 253, 252, 251, 250, 249, 248, 247,
        246, 245, 243, 242, 241, 239, 237, 236, 234, 232, 230, 228, 226, 224, 222, 219,
        217, 215, 212, 210, 207, 204, 202, 199, 196, 193, 190, 187, 184, 181, 178, 175,
        171, 168, 165, 161, 158, 154, 150, 147, 143, 139, 136, 132, 128, 124, 120, 116,
        112, 108, 104, 100, 96, 92, 88, 83, 79, 75, 71, 66, 62, 58, 53, 49,
        44, 40, 36, 31, 27, 22, 18, 13, 9, 4, 0
    };

    /** Road row (0 horizon .. 109 nearest) of gaps 236 down to 5, round(8150 / (gap + 56)) - 28: depthToRow[233..464]. */
    public static int[] table = {
        0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3,
        3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5,
        5, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 8,
        8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10,
        10, 11, 11, 11, 11, 11, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13,
        14, 14, 14, 14, 14, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17,
        17, 18, 18, 18, 18, 19, 19, 19, 19, 20, 20, 20, 21, 21, 21, 21,
        22, 22, 22, 23, 23, 23, 24, 24, 24, 25, 25, 25, 26, 26, 26, 27,
        27, 27, 28, 28, 29, 29, 29, 30, 30, 31, 31, 31, 32, 32, 33, 33,
        34, 34, 35, 35, 36, 36, 37, 37, 38, 38, 39, 39, 40, 40, 41, 42,
        42, 43, 43, 44, 45, 45, 46, 47, 47, 48, 49, 50, 50, 51, 52, 53,
        54, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68,
        69, 70, 71, 73, 74, 75, 76, 78, 79, 81, 82, 84, 85, 87, 88, 90,
        92, 94, 95, 97, 99, 101, 103, 106
    };

    /** Model 0 vertices, x y z triples (+y up, +z front): a box body with a cabin on top. */
    public static int[] modelPoints0 = {
        -300, 30, -700, 300, 30, 700, 300, 30, -700, -300, 30, 700,
        -300, -170, 700, 300, -170, 700, -300, -170, -700, 300, -170, -700,
        -270, 30, 230, 270, 30, 230, 220, 190, 60, -220, 190, 60,
        -270, 30, -380, 220, 190, -300, 270, 30, -380, -220, 190, -300
    };

    /** Model 0 faces, vertex index triples wound outward: the body's six sides, then the cabin's five. */
    public static int[] modelIndices0 = {
        0, 1, 2, 0, 3, 1, 4, 5, 1, 4, 1, 3,
        6, 2, 7, 6, 0, 2, 6, 4, 3, 6, 3, 0,
        7, 1, 5, 7, 2, 1, 6, 7, 5, 6, 5, 4,
        8, 9, 10, 8, 10, 11, 12, 13, 14, 12, 15, 13,
        12, 8, 11, 12, 11, 15, 14, 10, 9, 14, 13, 10,
        15, 10, 13, 15, 11, 10
    };

    /** Model 1 vertices: a flat quad the size of the car's underside (built, never drawn). */
    public static int[] modelPoints1 = {
        -300, -170, -700, 300, -170, 700, 300, -170, -700, -300, -170, 700
    };

    /** Model 1 faces: the quad's two triangles. */
    public static int[] modelIndices1 = {
        0, 1, 2, 0, 3, 1
    };

    /** Model 2 vertices: racing stripes drawn over model 0, along the roof and both body sides. */
    public static int[] modelPoints2 = {
        -50, 194, -280, 50, 194, 40, 50, 194, -280, -50, 194, 40,
        -304, -90, -650, -304, -90, 650, -304, -50, 650, -304, -50, -650,
        304, -90, -650, 304, -50, 650, 304, -90, 650, 304, -50, -650
    };

    /** Model 2 faces: two triangles per stripe, coloured by halved palette entries 0..5. */
    public static int[] modelIndices2 = {
        0, 1, 2, 0, 3, 1, 4, 5, 6, 4, 6, 7,
        8, 9, 10, 8, 11, 9
    };

    /** RGB colour of each face of model 0: a red car, which GameCanvas tints for the other cars. */
    public static int[] palette = {
        0xE02020, 0xE02020,   // faces 0, 1: body top
        0xB01818, 0xB01818,   // faces 2, 3: body front
        0xA01010, 0xA01010,   // faces 4, 5: body back
        0xC81C1C, 0xC81C1C,   // faces 6, 7: body left side
        0xC81C1C, 0xC81C1C,   // faces 8, 9: body right side
        0x400808, 0x400808,   // faces 10, 11: body underside
        0x304058, 0x304058,   // faces 12, 13: windscreen
        0x283850, 0x283850,   // faces 14, 15: rear window
        0x384C68, 0x384C68,   // faces 16, 17: left window
        0x384C68, 0x384C68,   // faces 18, 19: right window
        0xF02828, 0xF02828    // faces 20, 21: roof
    };
}
