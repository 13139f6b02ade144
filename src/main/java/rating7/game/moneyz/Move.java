/*
 * Records one board shift: direction, row, sum and a deep copy of the grid, read as a square of
 * side _m.length, so later board changes leave it intact.
 */
package rating7.game.moneyz;

public class Move {
    GameDesk.ShiftD dir;
    double sum;
    double resSM = 0;
    int row;
    int [][] m;
    public Move(GameDesk.ShiftD _dir, int _row, double _sum, int [][] _m){
        dir = _dir;
        sum = _sum;
        row = _row;
        m = new int[_m.length][_m.length];
        for(int x=0;x<_m.length;x++){
            for(int y=0;y<_m.length;y++){
                m[x][y] = _m[x][y];
            }
        }
    }
}
